package com.xiaomi.account.openauth;

import android.app.Activity;

import java.util.UUID;

/**
 * Stand-in for the account sign-in service's SDK (a vendor library, not served). The device holds
 * one signed-in account; each request answers a fresh authorization code for it, which the SDK's
 * server exchanges at login.
 */
public class XiaomiOAuthorize {

    /** The device's account, the part of each code before the last ':'. */
    public static final String DEVICE_ACCOUNT = "device-account";

    private long appId;

    public XiaomiOAuthorize setAppId(long appId) {
        this.appId = appId;
        return this;
    }

    public XiaomiOAuthorize setRedirectUrl(String redirectUrl) {
        return this;
    }

    public XiaomiOAuthorize setScope(int[] scope) {
        return this;
    }

    public XiaomiOAuthorize setKeepCookies(boolean keepCookies) {
        return this;
    }

    public XiaomiOAuthorize setSkipConfirm(boolean skipConfirm) {
        return this;
    }

    /**
     * No authorization page is shown, and getResult never blocks or throws, whereas the Mi account
     * SDK's getResult waits for the user's answer.
     */
    public XiaomiOAuthFuture<XiaomiOAuthResults> startGetOAuthCode(Activity activity) {
        final XiaomiOAuthResults results = new XiaomiOAuthResults(DEVICE_ACCOUNT + ":" + UUID.randomUUID(), String.valueOf(appId));
        return new XiaomiOAuthFuture<XiaomiOAuthResults>() {
            @Override
            public XiaomiOAuthResults getResult() {
                return results;
            }
        };
    }
}
