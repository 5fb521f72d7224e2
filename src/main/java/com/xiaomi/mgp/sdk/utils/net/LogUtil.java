/*
 * Logs a JSON reply with only its top-level key names, or the raw text if it is not a JSON object.
 */
package com.xiaomi.mgp.sdk.utils.net;

import android.util.Log;

import org.json.JSONObject;

class LogUtil {

    static void printJson(String tag, String json) {
        try {
            Log.d("MiGameSDK", tag + "\n" + new JSONObject(json).names());
        } catch (Exception e) {
            Log.d("MiGameSDK", tag + "\n" + json);
        }
    }
}
