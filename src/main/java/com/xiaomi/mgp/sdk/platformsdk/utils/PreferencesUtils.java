/*
 * Reads and writes one private SharedPreferences file by key, opening it from the given context on
 * every call. Writes use apply, so they return at once and reach disk later.
 */
package com.xiaomi.mgp.sdk.platformsdk.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The platform account's preferences; a missing string reads as "".
 */
public class PreferencesUtils {

    private static final String PREF_NAME = "pf_platform_sdk";

    private static SharedPreferences preferences(Context context) {
        return context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    public static String getString(Context context, String key) {
        return preferences(context).getString(key, "");
    }

    public static void putString(Context context, String key, String value) {
        // apply updates the in-memory copy at once, so a getString right afterwards already sees
        // the new value.
        preferences(context).edit().putString(key, value).apply();
    }

    public static void putBoolean(Context context, String key, boolean value) {
        preferences(context).edit().putBoolean(key, value).apply();
    }
}
