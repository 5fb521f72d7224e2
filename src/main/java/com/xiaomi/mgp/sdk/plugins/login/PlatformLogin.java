/*
 * Login plugin for channel 13, driven by PlatformProxy. login stores the caller's callback in a
 * static field and opens the platform login. The listener registered in init takes that callback
 * exactly once and maps the platform's code to success, cancel or failure. On success it bundles
 * uid, both tokens and the name into the extension. init must run before login so that a listener
 * exists to hear the answer.
 */
package com.xiaomi.mgp.sdk.plugins.login;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.xiaomi.mgp.sdk.SDKConfigurations;
import com.xiaomi.mgp.sdk.platformsdk.PlatformProxy;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The platform account's login channel (13), over PlatformProxy's account screens.
 */
public class PlatformLogin implements IUser {

    /**
     * PlatformProxy's result codes compared in onPlatformLoginResult. Any other code counts as
     * failure.
     */
    private static final int PF_LOGIN_SUCCESS = 5;
    private static final int PF_CANCEL = 9;

    /** The login waiting for the platform's result: one per process, the latest started. */
    private static OnLoginUserCallback callback;

    @Override
    public void init(Activity activity, SDKConfigurations configurations) {
        PlatformProxy.getInstance().init(activity, new PlatformProxy.IPlatformListener() {
            @Override
            public void onPlatformInitResult(int code, String desc) {
                Log.d("MiGameSDK", "PlatformLogin init: " + code + " " + desc);
            }

            @Override
            public void onPlatformLoginResult(int code, String uid, String sToken, String pToken, String name) {
                // Each instance (one per AppActivity created) registers its own listener with
                // PlatformSdk, so every one hears each result: the first takes the waiting login.
                OnLoginUserCallback callback = PlatformLogin.callback;
                // Cleared before it is used, so the other instances' listeners find null and
                // return, and the waiting login is answered only once.
                PlatformLogin.callback = null;
                if (callback == null) {
                    return;
                }
                if (code == PF_LOGIN_SUCCESS) {
                    // The extension keys are what the success callback receives. An exception
                    // partway through leaves the keys already put, and the success is still
                    // reported.
                    JSONObject extension = new JSONObject();
                    try {
                        extension.put("uid", uid);
                        extension.put("serviceToken", sToken);
                        extension.put("passToken", pToken);
                        extension.put("name", name);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // The result codes sent are 510011 on success, 510013 on cancel and 510012 on
                    // failure, always under channel 13.
                    callback.onLoginUserSuccess(13, 510011, extension);
                } else if (code == PF_CANCEL) {
                    callback.onLoginUserCancel(13, 510013);
                } else {
                    callback.onLoginUserFailed(13, 510012);
                }
            }

            @Override
            public void onPlatformRegisterResult(int code, String desc) {
                Log.d("MiGameSDK", "PlatformLogin register: " + code + " " + desc);
            }

            @Override
            public void onPlatformModifyResult(int code, String desc) {
                Log.d("MiGameSDK", "PlatformLogin modify: " + code + " " + desc);
            }
        });
    }

    @Override
    public void login(Activity activity, OnLoginUserCallback callback) {
        // Stored before the platform is asked, so an answer that comes back at once still finds
        // it. A second login started before the first answers replaces the first callback, and the
        // first then gets no answer.
        PlatformLogin.callback = callback;
        PlatformProxy.getInstance().login(activity);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    @Override
    public void onDestroy() {
    }
}
