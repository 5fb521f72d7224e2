/*
 * Sends a JSON object as a POST request to a URL through ConnectionV3 or ConnectionTar, either
 * blocking the caller or on a new thread. Each method builds a fresh connection, sets the URL (and
 * the listener where one is given), then calls execute with the JSON body. The second execute
 * argument is true for every ConnectionV3 call and false for the ConnectionTar call. Results come
 * back as a RequestResult or as a JSON string, or are left to the listener that was passed in.
 */
package com.xiaomi.mgp.sdk.utils;

import com.xiaomi.mgp.sdk.utils.net.ConnectionTar;
import com.xiaomi.mgp.sdk.utils.net.ConnectionV3;
import com.xiaomi.mgp.sdk.utils.net.NetworkSuccessStatus;
import com.xiaomi.mgp.sdk.utils.net.RequestResult;

import org.json.JSONObject;

public class HttpSender {
    public HttpSender() {
    }

    /**
     * Returns the response JSON as text only when the status is NetworkSuccessStatus.OK. Any other
     * status gives null, so callers cannot tell one failure from another.
     */
    public static String httpSyncPost(final String urlString, final JSONObject jsonObject) {
        ConnectionV3 connectionV3 = new ConnectionV3();
        connectionV3.setUrlString(urlString);
        RequestResult requestResult = connectionV3.execute(jsonObject, true);
        if (requestResult.getStatus() == NetworkSuccessStatus.OK) {
            return requestResult.getmResponseJson().toString();
        } else {
            return null;
        }
    }

    /**
     * Starts a new thread and returns at once. The RequestResult from execute is dropped, so the
     * caller learns the outcome only through the listener.
     */
    public static void sendAsyncPost(final String urlString, final JSONObject jsonObject, final HttpListener listener) {
        new Thread(new Runnable() {
            public void run() {
                ConnectionV3 connection = new ConnectionV3();
                connection.setUrlString(urlString);
                connection.setListener(listener);
                connection.execute(jsonObject, true);
            }
        }).start();
    }

    /**
     * Unlike sendAsyncPost, this runs execute on the calling thread and passes false as its second
     * argument.
     */
    public static void sendTargetPost(final String urlString, final JSONObject jsonObject, final HttpListener listener) {
        ConnectionTar connection = new ConnectionTar();
        connection.setUrlString(urlString);
        connection.setListener(listener);
        connection.execute(jsonObject, false);
    }

    public static RequestResult synHttpPost(final String urlString, final JSONObject jsonObject) {
        ConnectionV3 connection = new ConnectionV3();
        connection.setUrlString(urlString);
        return connection.execute(jsonObject, true);
    }

    /**
     * Same body as synHttpPost: a blocking ConnectionV3 post that returns the raw RequestResult.
     */
    public static RequestResult syncPostForResult(final String urlString, final JSONObject jsonObject) {
        ConnectionV3 connection = new ConnectionV3();
        connection.setUrlString(urlString);
        return connection.execute(jsonObject, true);
    }
}
