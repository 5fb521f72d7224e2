/*
 * Sends form-encoded POST requests to the configured platform server and hands the outcome to a
 * listener on the main thread. synPost prefixes the given path with PLATFORM_URL and turns the
 * JSON parameters into a form body through generateBody. It then enqueues the call on a new OkHttp
 * client. The callback parses the reply body as JSON. A top-level code of 0 goes to onSuccess with
 * the "data" object, while any other code, a transport failure or a non-200 status goes to
 * onFailed. Each listener call is posted through the shared main-looper Handler.
 */
package com.xiaomi.mgp.sdk.platformsdk.utils;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.xiaomi.mgp.sdk.MiGameSdk;
import com.xiaomi.mgp.sdk.platformsdk.PlatformSdk;

import java.io.IOException;
import java.util.Iterator;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class PFHttpHelper {

    /**
     * Bound to the main looper, so every listener callback runs on the UI thread no matter which
     * OkHttp worker thread received the response.
     */
    private static Handler mHandler = new Handler(Looper.getMainLooper());

    /**
     * 网络请求的回调
     */
    public interface IHttpListener {
        void onSuccess(int code, JSONObject data);

        void onFailed(int code, String msg);
    }

    /**
     * Copies each JSON entry into a form field as a string. A key whose getString throws is logged
     * and skipped. The appid and area fields are added after the caller's keys, so a caller that
     * also passes "appid" ends up sending two appid fields.
     */
    private static FormBody generateBody(JSONObject jsonObject) {
        FormBody.Builder builder = new FormBody.Builder();
        Iterator<String> it = jsonObject.keys();
        while (it.hasNext()) {
            String key = it.next();
            try {
                builder.add(key, jsonObject.getString(key));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        builder.add("appid", MiGameSdk.getInstance().getSdkConfigurations().getString("PLATFORM_APPID"));
        builder.add("area", "HKMOTW");

        return builder.build();
    }

    /**
     * 异步的请求
     */
    public static void synPost(String url, JSONObject jsonObject, final IHttpListener listener) {
        // A new client is built on every call, with 10 second connect and write timeouts and a 30
        // second read timeout.
        OkHttpClient client = new OkHttpClient.Builder().connectTimeout(10, TimeUnit.SECONDS)
                .writeTimeout(10, TimeUnit.SECONDS).readTimeout(30, TimeUnit.SECONDS).build();
        // url is a path appended directly to the configured PLATFORM_URL, so it should begin with "/".
        url = MiGameSdk.getInstance().getSdkConfigurations().getString("PLATFORM_URL") + url;
        final Request request = new Request.Builder().header("Content-Type", "application/x-www-form-urlencoded;charset=utf-8").url(url).post(generateBody(jsonObject)).build();
        // enqueue returns at once, so synPost finishes before either callback below runs on an
        // OkHttp worker thread.
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.d("PlatformSDK", "request failed because the network");
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Transport failures are reported with the fixed code 404 and the
                        // localized pf_tips_network_error text.
                        listener.onFailed(404,
                                ResourceHelper.getString(PlatformSdk.getInstance().getContext(),
                                        "pf_tips_network_error"));
                    }
                });
            }

            @Override
            public void onResponse(Call call, final Response response) throws IOException {

                // Only status 200 reaches the JSON parsing. Every other status, including other
                // 2xx codes, goes to the else branch at the bottom.
                if (response.code() == 200) {
                    JSONObject object = null;
                    try {
                        // body().string() reads the whole body and closes it, so the body can be
                        // consumed only once.
                        object = new JSONObject(response.body().string());
                        Log.d("PlatformSDK", "request success --> code " + object.optInt("code"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    // object stays null when the body is not valid JSON. This is reported as a
                    // network error carrying the HTTP status, which here is 200.
                    if (object == null) {
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                listener.onFailed(response.code(), ResourceHelper.getString(PlatformSdk.getInstance().getContext(), "pf_tips_network_error"));
                            }
                        });
                        return;
                    }

                    // optInt returns 0 when "code" is missing or not numeric, so a JSON reply
                    // without a code field is treated as success.
                    final int code = object.optInt("code");
                    if (code == 0) {
                        JSONObject data = null;
                        try {
                            // If "data" is missing or is not an object, finalResult stays null and
                            // onSuccess still fires, so listeners must accept null data.
                            data = object.getJSONObject("data");
                            Log.d("PlatformSDK", "request success --> " + request.toString());
                        } catch (JSONException e1) {
                            e1.printStackTrace();
                        }
                        final JSONObject finalResult = data;
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                listener.onSuccess(code, finalResult);
                            }
                        });

                        return;
                    } else {
                        // msg stays null when the reply has no "msg" field. The switch below
                        // replaces it for four codes, and every other code passes the server text,
                        // or null, through unchanged.
                        String msg = null;
                        try {
                            msg = object.getString("msg");
                            Log.d("PlatformSDK", "request success but failed -->" + msg);
                        } catch (JSONException e1) {
                            e1.printStackTrace();
                        }
                        // For example, code 6018 always yields pf_tips_password_error whatever the
                        // server sent, and 5002 and 6067 both yield pf_tips_account_error.
                        switch (code) {
                            case 5002:
                                msg = ResourceHelper.getString(PlatformSdk.getInstance().getContext(), "pf_tips_account_error");
                                break;
                            case 6018:
                                msg = ResourceHelper.getString(PlatformSdk.getInstance().getContext(), "pf_tips_password_error");
                                break;

                            case 6066:
                                //账号不符合要求
                                msg = ResourceHelper.getString(PlatformSdk.getInstance().getContext(), "pf_tips_register_account_check_error");
                                break;
                            case 6067:
                                msg = ResourceHelper.getString(PlatformSdk.getInstance().getContext(), "pf_tips_account_error");
                                break;
                        }

                        final String finalMsg = msg;
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                listener.onFailed(code, finalMsg);
                            }
                        });
                    }
                } else {
                    // The unread body is closed before posting. response.code() is still readable
                    // afterwards because the status lives on the Response object.
                    response.close();
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onFailed(response.code(), ResourceHelper.getString(PlatformSdk.getInstance().getContext(), "pf_tips_network_error"));
                        }
                    });
                }
            }
        });
    }
}
