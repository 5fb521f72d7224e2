/*
 * Sends debug messages to the Android log under one fixed tag.
 */
package com.xiaomi.gamecenterachsynforkingdom4lib;

import android.util.Log;

public class MLogUtils {
    private static final String TAG = "gcrachsynforkingdom4";

    public static void logD(String msg) {
        Log.d(TAG, msg);
    }
}
