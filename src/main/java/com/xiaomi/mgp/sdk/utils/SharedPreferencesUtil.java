/*
 * A process-wide singleton that reads and writes the "migame_sdk" private preferences. It fetches
 * them from the SDK's Application on every call, so the SDK must be set up before any use.
 */
package com.xiaomi.mgp.sdk.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.xiaomi.mgp.sdk.MiGameSdk;

/**
 * The SDK's own preferences: the signed-in player, the last channel and the SDK's flags.
 */
public class SharedPreferencesUtil {

    private static final String PREF_NAME = "migame_sdk";

    /**
     * Created lazily; getInstance is synchronized, so threads share one instance.
     */
    private static SharedPreferencesUtil sInstance;

    public static synchronized SharedPreferencesUtil getInstance() {
        if (sInstance == null) {
            sInstance = new SharedPreferencesUtil();
        }
        return sInstance;
    }

    private SharedPreferences preferences() {
        // Looked up on every call rather than cached.
        return MiGameSdk.getInstance().getApplication().getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    public boolean getBoolean(String key, boolean defValue) {
        return preferences().getBoolean(key, defValue);
    }

    public int getInt(String key, int defValue) {
        return preferences().getInt(key, defValue);
    }

    public long getLong(String key, long defValue) {
        return preferences().getLong(key, defValue);
    }

    public String getString(String key) {
        // A missing key gives "" rather than null, which callers test with TextUtils.isEmpty.
        return preferences().getString(key, "");
    }

    public void saveBoolean(String key, boolean value) {
        // apply writes to disk in the background. Reads in this process see the value at once.
        preferences().edit().putBoolean(key, value).apply();
    }

    public void saveInt(String key, int value) {
        preferences().edit().putInt(key, value).apply();
    }

    public void saveLong(String key, long value) {
        preferences().edit().putLong(key, value).apply();
    }

    public void saveString(String key, String value) {
        preferences().edit().putString(key, value).apply();
    }
}
