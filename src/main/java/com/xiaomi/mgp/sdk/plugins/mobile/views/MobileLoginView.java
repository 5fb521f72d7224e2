/*
 * A login screen hosted in an Activity that shows one of three panels at a time: one-tap carrier
 * login, phone-number entry, or verification-code entry. The constructor reads a MobileBean from
 * the "m_info_bean" extra, and that bean decides which panel opens first. Listener fields turn
 * clicks into calls on LoginViewPresenter, whose results come back through the IMobileLoginView
 * callbacks; a successful sign-in finishes the Activity. currentPhoneNum is set when the code
 * panel opens and is reused by resend and sign-in, so that panel must open before either of them
 * runs.
 */
package com.xiaomi.mgp.sdk.plugins.mobile.views;

import android.app.Activity;
import android.content.Intent;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.xiaomi.mgp.sdk.optimize.LoginManager;
import com.xiaomi.mgp.sdk.optimize.bean.MobileBean;
import com.xiaomi.mgp.sdk.plugins.mobile.constant.MobileType;
import com.xiaomi.mgp.sdk.plugins.mobile.impl.LoginViewPresenter;
import com.xiaomi.mgp.sdk.plugins.mobile.listener.IInputVerifyCodeListener;
import com.xiaomi.mgp.sdk.plugins.mobile.widget.InputPhoneNumView;
import com.xiaomi.mgp.sdk.plugins.mobile.widget.InputVerifyCodeView;
import com.xiaomi.mgp.sdk.utils.ResourcesUtils;
import com.xiaomi.mgp.sdk.view.BaseView;
import com.xiaomi.mgp.sdk.view.login.LoginPrivacyItemView;
import com.xiaomi.mgp.sdk.view.login.LoginShanYanView;

public class MobileLoginView extends BaseView implements IMobileLoginView {

    private final MobileBean mInfo;
    private final LoginViewPresenter mLoginPresenter;
    private LinearLayout mSYContainer;
    private LoginShanYanView shanYanView;
    private LoginPrivacyItemView privacyItemView;
    private InputPhoneNumView mPhoneNumView;
    private InputVerifyCodeView mVerifyCodeView;
    private String currentPhoneNum;

    public MobileLoginView(Activity context, Intent intent) {
        super(context, intent);
        MobileBean bean = (MobileBean) intent.getSerializableExtra("m_info_bean");
        // With no bean the Activity is asked to finish, but construction still goes on; mInfo
        // stays null, so setupEntrance is skipped and no panel gets a listener.
        if (bean == null) {
            BaseView.finishActivity(context);
        }
        this.mInfo = bean;
        initViews();
        // The listener fields are already assigned here, because Java runs field initializers
        // before the constructor body.
        if (mInfo != null) {
            setupEntrance();
        }
        setGravity(Gravity.CENTER);
        // The presenter is created after the panels are set up; the listeners only use it on later
        // clicks, so they never see it null.
        mLoginPresenter = new LoginViewPresenter(this);
    }


    /**
     * Inflates the layout into this view and starts with only the phone-number panel visible. The
     * carrier privacy line is shown by default.
     */
    private void initViews() {
        int layoutId = ResourcesUtils.getLayoutId(getContext(), "mp_layout_login_mobile");
        View view = LayoutInflater.from(getContext()).inflate(layoutId, this);
        mSYContainer = view.findViewById(ResourcesUtils.getViewId(getContext(), "ll_sy_container"));
        mSYContainer.setVisibility(GONE);

        shanYanView = view.findViewById(ResourcesUtils.getViewId(getContext(), "v_sy_login"));
        shanYanView.setLoginMoreVisible(false);

        privacyItemView = view.findViewById(ResourcesUtils.getViewId(getContext(), "v_sy_privacy_check"));
        privacyItemView.setCarrierPrivacyVisible(true);
        privacyItemView.setPrivVisible(true);

        mPhoneNumView = view.findViewById(ResourcesUtils.getViewId(getContext(), "v_input_phone_number"));
        mPhoneNumView.setVisibility(VISIBLE);

        mVerifyCodeView = view.findViewById(ResourcesUtils.getViewId(getContext(), "v_input_verify_code"));
        mVerifyCodeView.setVisibility(GONE);
    }


    /**
     * Rebinding ii_pn_listener on every call is harmless because it is the same instance each
     * time.
     */
    private void openInputPhoneNumEntrance() {
        mSYContainer.setVisibility(GONE);
        mPhoneNumView.setVisibility(VISIBLE);
        mVerifyCodeView.setVisibility(GONE);
        mPhoneNumView.setTitleText("手机号登录");
        // 绑定监听
        mPhoneNumView.setInputPhoneNumListener(ii_pn_listener);
    }


    /**
     * This runs right after the get-code click and again from a successful onSendVerifyResult.
     * Each call resets the error tip and restarts the countdown.
     */
    private void openInputVerifyCodeEntrance(String phoneNum) {
        mSYContainer.setVisibility(GONE);
        mPhoneNumView.setVisibility(GONE);
        mVerifyCodeView.setVisibility(VISIBLE);
        this.currentPhoneNum = phoneNum;

        mVerifyCodeView.setTipText(phoneNum);
        // 先重置错误提示, 再开启倒计时
        mVerifyCodeView.setErrorTipText("");
        mVerifyCodeView.setErrorTipVisible(false);
        mVerifyCodeView.setInputVerifyCodeListener(ii_vc_listener);
        mVerifyCodeView.startTime();
    }

    /**
     * Needs a non-null mInfo, which supplies the masked number, the carrier and the carrier
     * protocol name.
     */
    private void openShanyanEntrance() {
        mSYContainer.setVisibility(VISIBLE);
        mPhoneNumView.setVisibility(GONE);
        mVerifyCodeView.setVisibility(GONE);

        shanYanView.setPhoneNumText(mInfo.getMobile());
        shanYanView.setPhoneTelecom(mInfo.getTelecom());
        shanYanView.setOnShanYanLoginListener(sy_login_listener);

        privacyItemView.setCarrPrivText(mInfo.getProtocolName());
        privacyItemView.setCarrierPrivacyVisible(true);
        privacyItemView.setOnLoginPrivacyClickListener(privacy_click_listener);
    }

    private final LoginShanYanView.OnShanYanLoginListener sy_login_listener = new LoginShanYanView.OnShanYanLoginListener() {
        @Override
        public void onCloseButtonClick() {
            mLoginPresenter.onLoginClosed(MobileType.shanyanAuth);
            BaseView.finishActivity(mContext);
        }

        @Override
        public void onPhoneNumButtonClick() {
            openInputPhoneNumEntrance();
        }

        @Override
        public void onSignInButtonClick() {
            // One-tap login is blocked with a toast until the privacy box is checked. The panel
            // stays open so the user can check it and tap again.
            if (!privacyItemView.isChecked()) {
                Toast.makeText(getContext(), "请阅读并勾选页面协议", Toast.LENGTH_SHORT).show();
                return;
            } else {
                // 一键登录
                mLoginPresenter.signInShanyanResult(mContext);
            }
        }

    };

    private final LoginPrivacyItemView.OnLoginPrivacyClickListener privacy_click_listener = new LoginPrivacyItemView.OnLoginPrivacyClickListener() {
        @Override
        public void onClick(View v, int index) {
            // Only index 1 opens the user protocol; clicks with any other index are ignored.
            if (index == 1) {
                // 用户协议
                LoginManager.getInstance().openProtocol(mContext);
            }
        }
    };

    /**
     * isAvailable picks the one-tap panel; otherwise the user enters a number.
     */
    private void setupEntrance() {
        if (mInfo.isAvailable()) {
            openShanyanEntrance();
        } else {
            openInputPhoneNumEntrance();
        }
    }

    private final InputPhoneNumView.IInputPhoneNumListener ii_pn_listener = new InputPhoneNumView.IInputPhoneNumListener() {
        @Override
        public void onCloseButtonClick() {
            // Closing from the number panel reports the verfiyCode type, while closing the one-tap
            // panel reports shanyanAuth.
            mLoginPresenter.onLoginClosed(MobileType.verfiyCode);
            BaseView.finishActivity(mContext);
        }

        @Override
        public void onGetCodeButtonClick(String phoneNum) {
            // 发送验证码
            mLoginPresenter.sendVerifyCode(phoneNum, false);
            // The code panel opens at once and does not wait for the send result.
            openInputVerifyCodeEntrance(phoneNum);
        }
    };

    private final IInputVerifyCodeListener ii_vc_listener = new IInputVerifyCodeListener() {
        // stopCountdown must run before openInputPhoneNumEntrance, because it only stops the timer
        // while the code panel is still visible.
        @Override
        public void clickBackButton() {
            // 关闭倒计时
            stopCountdown();
            // 输入验证码界面返回是回到手机号输入界面
            openInputPhoneNumEntrance();
        }

        @Override
        public void clickVerifyCode() {
            // 重新发送验证码
            mVerifyCodeView.startTime();
            // The resend reuses the number stored when the code panel was opened.
            mLoginPresenter.sendVerifyCode(currentPhoneNum, false);
        }

        @Override
        public void inputComplete(String verifyCode) {
            // 输入验证码完成
            mLoginPresenter.signInPhoneNumber(currentPhoneNum, verifyCode);
        }
    };

    private void stopCountdown() {
        // The visibility check means the timer is stopped only while the code panel is on screen.
        if (mVerifyCodeView != null && mVerifyCodeView.getVisibility() == VISIBLE) {
            mVerifyCodeView.stopTime();
        }
    }

    @Override
    public void onSendVerifyResult(boolean isSuc, String extra, String message) {
        // Any failure shows the same fixed wrong-code tip, and the presenter's message is ignored.
        if (!isSuc) {
            mVerifyCodeView.setErrorTipText("验证码有误,请重新输入");
            mVerifyCodeView.setErrorTipVisible(true);
        } else {
            // On success, extra is treated as the phone number: it is stored and shown by
            // openInputVerifyCodeEntrance.
            Toast.makeText(mContext, "验证码发送成功", Toast.LENGTH_SHORT).show();
            // 发送成功后打开输入验证码界面
            openInputVerifyCodeEntrance(extra);
        }
    }

    @Override
    public void onShanyanResult(boolean isSuc, String message) {
        // A failed one-tap login leaves the panel open and shows nothing from here.
        if (!isSuc) {
            return;
        } else {
            Toast.makeText(mContext, "闪验一键登录完成, 正在登录哦", Toast.LENGTH_SHORT).show();
            BaseView.finishActivity(mContext);
        }
    }

    @Override
    public void onSignInPhoneResult(boolean isSuc, String message) {
        // A failed code sign-in keeps the code panel open so the user can retype.
        if (!isSuc) {
            return;
        } else {
            // 关闭计时
            Toast.makeText(mContext, "手机号验证码验证完成, 正在登录哦", Toast.LENGTH_SHORT).show();
            // The countdown is stopped before the Activity finishes so it does not keep ticking.
            stopCountdown();
            BaseView.finishActivity(mContext);
        }
    }

    @Override
    public void showToast(String message) {
        Toast.makeText(mContext, message, Toast.LENGTH_SHORT).show();
    }
}
