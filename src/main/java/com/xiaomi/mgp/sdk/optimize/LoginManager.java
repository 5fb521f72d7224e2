/*
 * Singleton entry point for mobile-number login, which passes each step on to MobileUtils or
 * UserProxy. getMobile stores the MobileBean it fetches in preInfo, and openProtocol reads that
 * stored value later, so openProtocol does nothing unless getMobile has already returned an
 * available bean. Input checks only log and return, and they never invoke the listener passed in.
 */
package com.xiaomi.mgp.sdk.optimize;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.xiaomi.mgp.sdk.activity.WebviewActivity;
import com.xiaomi.mgp.sdk.optimize.annotations.LoginChannel;
import com.xiaomi.mgp.sdk.optimize.bean.MobileBean;
import com.xiaomi.mgp.sdk.plugins.login.OnLoginUserCallback;
import com.xiaomi.mgp.sdk.presenter.UserProxy;

public class LoginManager {
    /**
     * The nested holder class is initialized by the JVM on the first getInstance call, so the
     * single instance is created lazily and exactly once.
     */
    private static class Holder {
        public static final LoginManager mInstance = new LoginManager();
    }

    public static LoginManager getInstance() {
        return Holder.mInstance;
    }

    /**
     * Stays null until getMobile runs, and openProtocol treats null as having nothing to show.
     */
    private MobileBean preInfo = null;

    /**
     * getMobile mobile info
     */
    public MobileBean getMobile() {
        // Each call replaces the stored bean, so openProtocol always uses the latest lookup.
        preInfo = MobileUtils.acquireMobile();
        return preInfo;
    }

    /**
     * get verifycode by mobile
     */
    public void getVerifyCode(String mobile, OnAcquireListener listener) {
        // TextUtils.isEmpty is true for both null and "", and in either case the listener gets no
        // callback.
        if (TextUtils.isEmpty(mobile)) {
            Log.i("MiGameSDK", "please input mobile number before acquire verify code!!!");
            return;
        }
        MobileUtils.requestVerifyCode(mobile, listener);
    }

    /**
     * login with account with mobile phone number
     */
    public void loginMobileUser(Activity context, OnLoginUserCallback callback) {
        MobileUtils.requestMobileUser(context, callback);
    }

    /**
     * login with account with mobile phone number and verify-code
     */
    public void loginPhoneNumber(Activity context, String mobile, String verifycode, OnAuthListener listener) {
        if (context == null || TextUtils.isEmpty(mobile)) {
            Log.e("MiGameSDK", "context or mobile error");
            return;
        }
        // With no verify code the call goes to UserProxy channel login with the fixed value 23,
        // and the listener is never called; with a code, MobileUtils receives the listener.
        if (TextUtils.isEmpty(verifycode)) {
            UserProxy.getInstance().loginChannelUser(context, 23);
        } else {
            MobileUtils.requestMobileUser(context, mobile, verifycode, listener);
        }
    }

    public void loginUser(Activity context, @LoginChannel int channel) {
        UserProxy.getInstance().loginChannelUser(context, channel);
    }

    /**
     * open protocol web page
     */
    public void openProtocol(Activity context) {
        // Skips when getMobile has not run or returned an unavailable bean, and also when that
        // bean's URL is empty.
        if (preInfo != null && preInfo.isAvailable()) {
            String url = preInfo.getProtocolUrl();
            if (TextUtils.isEmpty(url))
                return;
            Intent intent = new Intent(context, WebviewActivity.class);
            // The page URL is passed to WebviewActivity as the "url" extra.
            intent.putExtra("url", url);
            context.startActivity(intent);
        }
    }

    public interface OnAuthListener {
        public void onResult(boolean isSuc, String data);
    }

    public interface OnAcquireListener {
        public void onResult(boolean isSuc, int code, String mobile);
    }
}
