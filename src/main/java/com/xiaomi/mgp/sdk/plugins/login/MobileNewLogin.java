/*
 * Connects the IUser login flow to MobileManager. init registers channel 23 with CnUserRouter and
 * initializes MobileManager with the activity, and login passes MobileManager's loginSYOauth
 * result to the callback as channel 23.
 */
package com.xiaomi.mgp.sdk.plugins.login;

import android.app.Activity;
import android.content.Intent;

import com.xiaomi.mgp.sdk.SDKConfigurations;
import com.xiaomi.mgp.sdk.plugins.helper.CnUserRouter;
import com.xiaomi.mgp.sdk.plugins.mobile.MobileManager;
import com.xiaomi.mgp.sdk.plugins.mobile.OnMobileListener;

import org.json.JSONObject;

public class MobileNewLogin implements IUser {

    @Override
    public void init(Activity self, SDKConfigurations configurations) {

        CnUserRouter.getInstance().setupRouter(23);

        MobileManager.getInstance().init(self);
    }

    @Override
    public void login(Activity context, final OnLoginUserCallback callback) {
        MobileManager.getInstance().loginSYOauth(context,true, new OnMobileListener() {
            @Override
            public void onMobileResult(int resultCode, JSONObject data, String message) {
                if (resultCode == 510011) {
                    if (callback != null)
                        callback.onLoginUserSuccess(23, 510011, data);
                } else {
                    // Only 510011 passes the data on as success. 510012 stays 510012, and any
                    // other code becomes 510013; for example, 4 becomes 510013. Every non-success
                    // code goes to onLoginUserFailed, never to a cancel callback.
                    int code =  resultCode != 510012 ? 510013 : 510012;
                    if (callback != null)
                        callback.onLoginUserFailed(23, code);
                }
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    @Override
    public void onDestroy() {

    }
}
