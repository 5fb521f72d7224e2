/*
 * Receives the outcome of login or token refresh: server data, or a failure code and message.
 */
package com.xiaomi.mgp.sdk.listener;

import org.json.JSONObject;

public interface LoginDataListener {

    void onLoginDataFailed(int code, String desc);

    void onLoginDataSuccess(int code, JSONObject data, String desc);
}
