/*
 * Receives the server's list of bound channels, or a failure code and message.
 */
package com.xiaomi.mgp.sdk.listener;

import org.json.JSONObject;

public interface BindDataQueryListener {

    void onBindDataQueryFailed(int code, String desc);

    void onBindDataQuerySuccess(int code, JSONObject data, String desc);
}
