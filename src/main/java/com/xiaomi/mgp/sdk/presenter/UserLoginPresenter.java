/*
 * Forwards the login screen's actions. Channel logins go to UserProxy; the SMS code and phone
 * sign-in go to LoginManager, and their results come back to the view. Cancelling reports 51003 to
 * the SDK.
 */
package com.xiaomi.mgp.sdk.presenter;

import com.xiaomi.mgp.sdk.MiGameSdk;
import com.xiaomi.mgp.sdk.optimize.LoginManager;
import com.xiaomi.mgp.sdk.utils.ResourceHelper;
import com.xiaomi.mgp.sdk.view.IUserLoginView;

/**
 * The login screen's actions: a channel's login, the phone number's SMS code and sign-in, cancel.
 * The screen may already be closed, so the logins run from the SDK's activity.
 */
public class UserLoginPresenter extends BasePresenter<IUserLoginView> {

    public UserLoginPresenter(IUserLoginView view) {
        super(view);
    }

    public void onUserLogin(int channelId, boolean fromLoginView) {
        UserProxy.getInstance().loginChannelUser(MiGameSdk.getInstance().getContext(), channelId);
    }

    public void onSendGetVerifyCodeRequest(String phoneNum, boolean resend) {
        // A successful request lets the view move on to code entry; a failed one only shows a
        // toast.
        LoginManager.getInstance().getVerifyCode(phoneNum, new LoginManager.OnAcquireListener() {
            @Override
            public void onResult(boolean isSuc, int code, String mobile) {
                if (isSuc) {
                    mView.getVerifyCodeSuccess();
                } else {
                    // The message is a string resource, looked up through the SDK's context.
                    mView.showToast(ResourceHelper.getString(MiGameSdk.getInstance().getContext(), "migame_verify_code_failed"));
                }
            }
        });
    }

    public void onUserMobileLogin(String phoneNum, String verifyCode) {
        LoginManager.getInstance().loginPhoneNumber(MiGameSdk.getInstance().getContext(), phoneNum, verifyCode, new LoginManager.OnAuthListener() {
            @Override
            public void onResult(boolean isSuc, String data) {
                // Only a successful sign-in reaches the view; a failed one leaves the screen as it
                // was.
                if (isSuc) {
                    mView.authMobileSuccess();
                }
            }
        });
    }

    public void onUserCancel() {
        // 51003 is passed as both codes, with no user.
        MiGameSdk.getInstance().onLoginAuthFinished(51003, 51003, null);
    }
}
