/*
 * Single callback through which the phone sign-in delivers its outcome.
 */
package com.xiaomi.mgp.sdk.plugins.mobile;

import org.json.JSONObject;

/**
 * The phone sign-in's result: 510011 with the login extension, 510012 failed, 510013 cancelled.
 */
public interface OnMobileListener {

    void onMobileResult(int resultCode, JSONObject data, String message);
}
