/*
 * Adds the OS, OS version, brand, model and visitor device id to a request body that the caller
 * already holds.
 */
package com.xiaomi.mgp.sdk.plugins.utils;

import android.os.Build;

import com.xiaomi.mgp.sdk.plugins.login.VisitorID;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Adds the device's description to a request.
 */
public class DeviceHelper {

    /**
     * Writes into the given object and overwrites any keys with these names that are already
     * there.
     */
    public static void deviceStamp(JSONObject json) throws JSONException {
        json.put("os", "android");
        json.put("osVersion", Build.VERSION.RELEASE);
        json.put("brand", Build.BRAND);
        json.put("model", Build.MODEL);
        // Read from VisitorID's static field as it stands at call time. When that field is null,
        // org.json's put removes the key, so no deviceId is sent.
        json.put("deviceId", VisitorID.sAndroidId);
    }
}
