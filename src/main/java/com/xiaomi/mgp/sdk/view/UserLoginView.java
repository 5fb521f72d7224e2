/*
 * Login screen that switches among a ShanYan one-tap panel, a phone-number panel and a
 * verification-code panel, alongside an other-login view and a privacy view. At construction the
 * root is hidden and a progress view shown, while UiTask fetches mobile info in the background.
 * When UiTask finishes it reveals the root and picks the starting panel from that info and from
 * the SDK's login types. Each listener maps clicks to panel switches or presenter calls. Every
 * exit path finishes the activity before calling the presenter.
 */
package com.xiaomi.mgp.sdk.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.xiaomi.mgp.sdk.MiGameSdk;
import com.xiaomi.mgp.sdk.model.UserLoginModel;
import com.xiaomi.mgp.sdk.optimize.LoginManager;
import com.xiaomi.mgp.sdk.optimize.bean.MobileBean;
import com.xiaomi.mgp.sdk.presenter.UserLoginPresenter;
import com.xiaomi.mgp.sdk.utils.AsyncTaskUtils;
import com.xiaomi.mgp.sdk.utils.ResourceHelper;
import com.xiaomi.mgp.sdk.utils.ResourcesUtils;
import com.xiaomi.mgp.sdk.view.floatwin.FloatTipManager;
import com.xiaomi.mgp.sdk.view.login.IInputVerifyCodeListener;
import com.xiaomi.mgp.sdk.view.login.LoginInputPnView;
import com.xiaomi.mgp.sdk.view.login.LoginInputVcView;
import com.xiaomi.mgp.sdk.view.login.LoginOtherView;
import com.xiaomi.mgp.sdk.view.login.LoginPrivacyItemView;
import com.xiaomi.mgp.sdk.view.login.LoginShanYanView;
import com.peldadex.sdk.analytics.Analytics;
import com.peldadex.sdk.bean.BeanFactory;
import com.peldadex.sdk.utils.DurationTrack;
import com.peldadex.sdk.utils.DurationType;

import java.util.List;

public class UserLoginView extends BaseView implements IUserLoginView {
    private boolean showFastLogin;

    private UserLoginPresenter mLoginPresenter;

    private MobileBean mobileBean;

    private LoginShanYanView mSyView;
    private LoginInputPnView mPnView;
    private LoginInputVcView mVcView;
    private LoginOtherView mOtherView;
    private LoginPrivacyItemView mPrivView;

    private LinearLayout rootView;
    private LinearLayout mProgressView;

    private boolean isAvailable;//是否可以闪验


    public UserLoginView(Activity context, final Intent intent) {
        super(context, intent);
        // getExtras() must be non-null here; a missing "showFastLogin" key reads as false.
        showFastLogin = intent.getExtras().getBoolean("showFastLogin");
        initView();

        mLoginPresenter = new UserLoginPresenter(this);

        // Must run before onSignInButtonClick can show the privacy tip through FloatTipManager.
        FloatTipManager.getInstance().init(context);
    }

    private void initView() {
        setGravity(Gravity.CENTER);

        Context context = this.mContext;
        int resId = ResourceHelper.getIdentifier(context, "R.layout.mp_layout_login_new");
        View view = LayoutInflater.from(context).inflate(resId, this);

        rootView = view.findViewById(ResourcesUtils.getViewId(getContext(), "login_n_root"));
        // The root stays hidden and the progress view stays visible until UiTask's onPostExecute
        // swaps them.
        rootView.setVisibility(GONE);
        mSyView = view.findViewById(ResourcesUtils.getViewId(getContext(), "login_n_shanyan"));
        mPnView = view.findViewById(ResourcesUtils.getViewId(getContext(), "login_n_inpput_pn"));
        mVcView = view.findViewById(ResourcesUtils.getViewId(getContext(), "login_n_input_vc"));
        mOtherView = view.findViewById(ResourcesUtils.getViewId(getContext(), "login_n_other"));
        mOtherView.setShowFastLogin(showFastLogin);
        mPrivView = view.findViewById(ResourcesUtils.getViewId(getContext(), "login_n_privacy"));
        mProgressView = view.findViewById(ResourcesUtils.getViewId(getContext(), "login_n_progress"));
        mProgressView.setVisibility(VISIBLE);

        mSyView.setOnShanYanLoginListener(shanyan_listener);
        mPnView.setOnInputPhoneNumListener(pn_listener);
        mVcView.setInputVerifyCodeListener(vc_listener);
        mOtherView.setOnOtherLoginViewClickListener(other_listener);
        mPrivView.setOnLoginPrivacyClickListener(priv_listener);

        // Starts the mobile-info fetch at once, so mobileBean is null until that task completes.
        AsyncTaskUtils.exeNetWorkTask(new UiTask(), new Void[0]);

    }

    /**
     * doInBackground stores mobileBean on a worker thread and returns nothing useful;
     * onPostExecute then reads it on the UI thread, after AsyncTask has made the write visible.
     */
    public class UiTask extends AsyncTask<Void, Void, String> {

        @Override
        protected String doInBackground(Void... voids) {
            mobileBean = LoginManager.getInstance().getMobile();
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            mProgressView.setVisibility(GONE);
            rootView.setVisibility(VISIBLE);
            // getMobile must have returned a bean, or this line throws and the screen stays empty.
            isAvailable = mobileBean.isAvailable();

            // The flag is handed back as isFrom in pn_listener.onCloseButtonClick, which uses it
            // to choose between cancelling and returning to the ShanYan panel.
            mPnView.setFrom(isAvailable);
            List<String> loginTypes = MiGameSdk.getInstance().getLoginTypes();
            // Login type 23 enables the one-tap flow. For example, with "23" in the list and
            // isAvailable true the ShanYan panel opens; with isAvailable false the phone-number
            // panel opens; without "23" neither is selected and the other-login view shows its
            // title and close button.
            boolean isShanyanLogin = loginTypes.contains(String.valueOf(23));


            //关闭按钮出现
            mOtherView.setTitleAndCloseBtnVisible(!isShanyanLogin);
            //出现
            mPrivView.setPrivVisible(isShanyanLogin);
            if (isShanyanLogin) {
                if (isAvailable) {
                    showShanYanView(true);
                } else {
                    showInputPnView();
                }
            }

            DurationTrack.get().track(DurationType.D_LOGIN_PAGE);
        }
    }

    private LoginShanYanView.OnShanYanLoginListener shanyan_listener = new LoginShanYanView.OnShanYanLoginListener() {
        @Override
        public void onCloseButtonClick() {
            cancelFinish();
        }

        @Override
        public void onSignInButtonClick() {
            // Login is blocked until the privacy box is checked; a floating tip is shown instead
            // and nothing else happens.
            if (!mPrivView.isChecked()) {
                String claim = ResourceHelper.getString(MiGameSdk.getInstance().getApplication(), "mp_tip_float_text");
                FloatTipManager.getInstance().showFloat(claim);
                return;
            }
            // The activity closes before the presenter starts the type-23 login.
            finishActivity(mContext);//主动关闭结果页
            mLoginPresenter.onUserLogin(23, true);
        }

        @Override
        public void onPhoneNumButtonClick() {
            //进入验证页面
            Analytics.track(BeanFactory.createClick("165.65.0.1.4406"));
            showInputPnView();
        }
    };

    /**
     * isInit true fills the phone number, carrier and protocol name from mobileBean; coming back
     * from phone entry passes false because those are already set.
     */
    private void showShanYanView(boolean isInit) {
        //show shanyan view

        mSyView.setVisibility(VISIBLE);
        mPrivView.setPrivVisible(true);
        mPnView.setVisibility(GONE);
        mVcView.setVisibility(GONE);

        if (isInit) {
            mSyView.setPhoneNumText(mobileBean.getMobile());
            mSyView.setPhoneTelecom(mobileBean.getTelecom());
            mPrivView.setCarrPrivText(mobileBean.getProtocolName());
        }

        Analytics.track(BeanFactory.createView("165.65.0.1.4400"));
    }

    private LoginInputPnView.OnInputPhoneNumListener pn_listener = new LoginInputPnView.OnInputPhoneNumListener() {
        @Override
        public void onCloseButtonClick(boolean isFrom) {
            // isFrom false means one-tap was unavailable, so closing cancels the whole login
            // instead of going back.
            if (!isFrom) {
                cancelFinish();
            } else {
                // 显示闪验
                Analytics.track(BeanFactory.createClick("165.69.0.1.10736"));
                showShanYanView(false);
            }
        }

        @Override
        public void onGetCodeButtonClick() {
            // 拉取验证码,进入验证码页面
            Analytics.track(BeanFactory.createClick("165.69.0.1.10735"));
            String phoneNum = mPnView.getPhoneNum();
            // Only emptiness is checked here; any non-empty text is sent.
            if (TextUtils.isEmpty(phoneNum)) {
                Toast.makeText(getContext(), "手机号码错误", Toast.LENGTH_SHORT).show();
                return;
            }
            // The code request is sent and the code panel shown straight away;
            // getVerifyCodeSuccess does nothing, so the panel never waits for it.
            mLoginPresenter.onSendGetVerifyCodeRequest(phoneNum, false);
            showVerifyCodeView(phoneNum);
        }
    };

    private void showInputPnView() {
        mSyView.setVisibility(GONE);
        mPrivView.setPrivVisible(false);
        mPnView.setVisibility(VISIBLE);
        mVcView.setVisibility(GONE);
        Analytics.track(BeanFactory.createView("165.69.0.1.10726"));
    }

    private IInputVerifyCodeListener vc_listener = new IInputVerifyCodeListener() {
        @Override
        public void inputComplete(String vc) {
            //发起登录行为
            mLoginPresenter.onUserMobileLogin(mVcView.getPhoneNum(), vc);
        }

        @Override
        public void clickBackButton() {
            //显示pn view
            Analytics.track(BeanFactory.createClick("165.66.0.1.4411"));
            stopCountdown();
            showInputPnView();
        }

        @Override
        public void clickVerifyCode() {
            //重发验证码
            Analytics.track(BeanFactory.createClick("165.66.0.1.4409"));
            mLoginPresenter.onSendGetVerifyCodeRequest(mVcView.getPhoneNum(), false);
        }
    };

    private void showVerifyCodeView(String pn) {
        mSyView.setVisibility(GONE);
        mPrivView.setPrivVisible(false);
        mPnView.setVisibility(GONE);
        mVcView.setVisibility(VISIBLE);
        // The bound number is what inputComplete and clickVerifyCode read back through
        // getPhoneNum.
        mVcView.bindPhoneNum(pn);
        mVcView.startTime();
        mVcView.requestVerifyCodeFocus();
        Analytics.track(BeanFactory.createView("165.66.0.1.4401"));
    }

    /**
     * Only stops the countdown while the code panel is visible; it is called before each path that
     * leaves that panel.
     */
    private void stopCountdown() {
        if (mVcView != null && VISIBLE == mVcView.getVisibility()) {
            mVcView.stopTime();
        }
    }

    private LoginOtherView.OnOtherLoginViewClickListener other_listener = new LoginOtherView.OnOtherLoginViewClickListener() {
        @Override
        public void onCloseButtonClick() {
            //关闭!
            cancelFinish();
        }

        @Override
        public void onOtherLoginItemClick(int channelId) {
            //其他登录!
            stopCountdown();
            // The countdown is stopped and the activity closed before the presenter logs in with
            // the chosen channel.
            finishActivity(mContext);
            mLoginPresenter.onUserLogin(channelId, true);
        }
    };

    private LoginPrivacyItemView.OnLoginPrivacyClickListener priv_listener = new LoginPrivacyItemView.OnLoginPrivacyClickListener() {
        @Override
        public void onClick(View view, int itemType) {
            // Only item type 1 is handled, and only after UiTask has set mobileBean; the context
            // is cast to Activity to open the protocol.
            if (itemType == 1) {
                //跳转到协议界面
                if (mobileBean != null) {
                    Log.e("MiGameSDK", "mobile info->" + mobileBean.toString());
                    LoginManager.getInstance().openProtocol((Activity) getContext());
                }
            }
        }
    };

    /**
     * Shared cancel path: the activity closes first and then the presenter is told the user
     * cancelled.
     */
    private void cancelFinish() {
        finishActivity(mContext);
        mLoginPresenter.onUserCancel();
    }

    @Override
    public void getVerifyCodeSuccess() {
        //通知拉取验证码成功
    }

    /**
     * Ignores the given models and only logs.
     */
    @Override
    public void refresh(List<UserLoginModel> loginModels) {
        //…… useless
        Log.d("MiGameSDK", "useless refresh!!!");
    }

    @Override
    public void showToast(String msg) {
        Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * Stops any running code countdown and then closes the activity.
     */
    @Override
    public void authMobileSuccess() {
        Log.d("MiGameSDK", "UserLoginView authMobileSuccess");
        stopCountdown();
        finishActivity(mContext);
    }

}
