/*
 * Presenter that connects a mobile-login view to the MobileManager singleton. Verify-code sign-in
 * and one-key sign-in both pass a MobileDataHandler tagged with their MobileType. That handler
 * turns the raw result code into a success or failure call on the view and then on MobileManager.
 * Closing the view reports a cancel for the given type. The view is checked for null before every
 * callback into it.
 */
package com.xiaomi.mgp.sdk.plugins.mobile.impl;

import android.app.Activity;

import com.xiaomi.mgp.sdk.plugins.mobile.MobileManager;
import com.xiaomi.mgp.sdk.plugins.mobile.OnMobileListener;
import com.xiaomi.mgp.sdk.plugins.mobile.constant.MobileType;
import com.xiaomi.mgp.sdk.plugins.mobile.listener.OnGetVerifyCodeListener;
import com.xiaomi.mgp.sdk.plugins.mobile.views.IMobileLoginView;
import com.xiaomi.mgp.sdk.presenter.BasePresenter;

import org.json.JSONObject;

public class LoginViewPresenter extends BasePresenter<IMobileLoginView> {
    public LoginViewPresenter(IMobileLoginView mView) {
        super(mView);
    }
    /**
     * 登录页面关闭时，回调取消事件
     */
    public void onLoginClosed(MobileType type) {
        MobileManager.getInstance().onGetMobileInfoCancel(type);
    }

    /**
     * 发送验证码
     */
    public void sendVerifyCode(final String phoneNum, boolean isNeedcallback) {
        // Without a callback, a null listener is passed, so the send result never reaches the
        // view.
        if (!isNeedcallback) {
            MobileManager.getInstance().getVerifyCode(phoneNum, null);
        } else {
            MobileManager.getInstance().getVerifyCode(phoneNum, new OnGetVerifyCodeListener() {
                @Override
                public void onResult(boolean result, int code, String msg) {
                    if (mView != null) {
                        mView.onSendVerifyResult(result, phoneNum, msg);
                    }
                }
            });
        }
    }

    /**
     * 验证码登录
     */
    public void signInPhoneNumber(String phoneNum, String verifyCode) {
        MobileManager.getInstance().loginVCOauth(phoneNum, verifyCode, new MobileDataHandler(MobileType.verfiyCode));
    }

    /**
     * 闪验登录
     */
    public void signInShanyanResult(Activity context) {
        MobileManager.getInstance().loginSYOauth(context, true, new MobileDataHandler(MobileType.shanyanAuth));
    }

    /**
     * Keeps the MobileType of the sign-in that created it, so the success or failure report to
     * MobileManager names the right login path.
     */
    private class MobileDataHandler implements OnMobileListener {
        private final MobileType type;

        public MobileDataHandler(MobileType type) {
            this.type = type;
        }

        @Override
        public void onMobileResult(int code, JSONObject extension, String msg) {
            // Only 510011 counts as success, the code SYOauthMobile.login sends on a successful
            // auth. Any other code, such as its 510012, reports failure with the fixed text
            // "failed" and drops the extension.
            if (code != 510011) {
                if (mView != null) {
                    mView.onSignInPhoneResult(false, "failed");
                }
                MobileManager.getInstance().onGetMobileInfoFailed(type, "failed");
            } else {
                if (mView != null) {
                    mView.onSignInPhoneResult(true, "success");
                }
                MobileManager.getInstance().onGetMobileInfoSuccess(type, extension, "success");
            }
        }
    }
}
