/*
 * Receives the outcome of binding a channel: server data, or a failure code and message.
 */
package com.xiaomi.mgp.sdk.listener;

import org.json.JSONObject;

public interface BindDataListener {

    void onBindDataFailed(int code, String desc);

    void onBindDataSuccess(int code, JSONObject data, String desc);
}
