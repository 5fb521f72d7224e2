/*
 * Receives a request's outcome: the code, data and message on success, or the code and message on
 * failure.
 */
package com.xiaomi.mgp.sdk.utils;

import org.json.JSONObject;

/**
 * The result of a request to the SDK's server, on the main thread; onSuccess only for code 1.
 */
public interface HttpListener {

    void onSuccess(int code, JSONObject data, String msg);

    void onFailed(int code, String msg);
}
