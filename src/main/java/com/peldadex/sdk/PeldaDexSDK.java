/*
 * Process-wide holder, created lazily, for the configuration map read from the osdk.properties
 * asset and for the current player's UToken. PeldaDexApplication calls init at start-up; MiGameSdk
 * later builds its configuration from getConfigs, and the platform's login handler writes the
 * token through setUToken.
 */
package com.peldadex.sdk;

import android.content.Context;

import com.peldadex.sdk.bean.UToken;
import com.xiaomi.mgp.sdk.utils.PropertiesUtils;

import java.util.Map;

/**
 * Holds the settings of the configuration asset that are needed before the SDK starts, and the
 * token of the signed-in player that the game reads.
 */
public class PeldaDexSDK {

    public static final String CONFIG_FILE = "osdk.properties";

    private static PeldaDexSDK sInstance;

    private Map<String, String> configs;
    private UToken uToken;

    public static synchronized PeldaDexSDK getInstance() {
        if (sInstance == null) {
            sInstance = new PeldaDexSDK();
        }
        return sInstance;
    }

    public void init(Context context) {
        // Replaces the configuration and clears the token, so each start begins with no signed-in
        // player.
        configs = PropertiesUtils.obtainAssetsConfigs(context, CONFIG_FILE);
        uToken = null;
    }

    /** The configuration asset's settings, read once at the application's start. */
    public Map<String, String> getConfigs() {
        return configs;
    }

    public String getBuglyId() {
        // null before init has run, or when the asset lacks the key.
        return configs == null ? null : configs.get("BUGLY_APPID");
    }

    public UToken getUToken() {
        return uToken;
    }

    public void setUToken(UToken uToken) {
        this.uToken = uToken;
    }
}
