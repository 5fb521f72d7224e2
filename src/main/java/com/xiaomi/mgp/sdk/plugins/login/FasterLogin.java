/*
 * Implements IUser as an immediate login that shows no UI and does not wait on anything. init
 * prepares VisitorID with the application context, and login reports success to the callback at
 * once, with a JSON object whose uniqueIdentify holds VisitorID.sAndroidId.
 */
package com.xiaomi.mgp.sdk.plugins.login;

import android.app.Activity;
import android.content.Intent;

import com.xiaomi.mgp.sdk.SDKConfigurations;

import org.json.JSONException;
import org.json.JSONObject;

public class FasterLogin implements IUser {


    @Override
    public void init(Activity self, SDKConfigurations configurations) {
        VisitorID.init(self.getApplicationContext());
    }

    @Override
    public void login(Activity context, OnLoginUserCallback loginUserCallback) {

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("uniqueIdentify", VisitorID.sAndroidId);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // A null callback makes login do nothing visible. The JSON is still built, and a failed
        // put only prints its stack trace.
        if (loginUserCallback != null)
            loginUserCallback.onLoginUserSuccess(25, 510011, jsonObject);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    @Override
    public void onDestroy() {

    }

}
