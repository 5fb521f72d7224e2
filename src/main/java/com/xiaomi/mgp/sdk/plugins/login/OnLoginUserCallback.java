/*
 * A login plugin's answer, tagged with its channel id and a result code. PlatformLogin sends 13
 * with 510011, 510012 or 510013.
 */
package com.xiaomi.mgp.sdk.plugins.login;

import org.json.JSONObject;

public interface OnLoginUserCallback {

    void onLoginUserSuccess(int channelId, int code, JSONObject extension);

    void onLoginUserCancel(int channelId, int code);

    void onLoginUserFailed(int channelId, int code);
}
