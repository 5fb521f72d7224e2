/*
 * Sends analytics events as JSON by HTTP POST on one background thread. Both track forms end in
 * send, which drops the event while MiGameSdk has no configuration. Otherwise it reads
 * ANALYTICS_URL at that moment and queues the post, so events leave in the order they were
 * tracked.
 */
package com.peldadex.sdk.analytics;

import com.peldadex.sdk.bean.BaseEntity;
import com.xiaomi.mgp.sdk.MiGameSdk;
import com.xiaomi.mgp.sdk.utils.HttpSender;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sends each analytics event, one after another off the main thread, to the configuration's
 * ANALYTICS_URL as plain JSON.
 */
public class Analytics {

    /**
     * One thread, so posts never overlap and keep their order; the executor lives for the whole
     * process.
     */
    private static final ExecutorService sender = Executors.newSingleThreadExecutor();

    public static void track(BaseEntity entity) {
        send(entity.toJson());
    }

    /** An event that a page built itself, as JSON text. */
    public static void track(String data) {
        try {
            send(new JSONObject(data));
        } catch (JSONException e) {
            // Text that is not a JSON object is logged and dropped; nothing is thrown to the
            // caller.
            android.util.Log.e("Analytics", "not an event: " + data);
        }
    }

    private static void send(final JSONObject event) {
        // Before MiGameSdk.init there is no configuration; such events are discarded, not kept for
        // later.
        if (MiGameSdk.getInstance().getSdkConfigurations() == null) {
            return;
        }
        // Read on the caller's thread when the event is tracked, so the post goes to the address
        // configured at that time.
        final String url = MiGameSdk.getInstance().getSdkConfigurations().getString("ANALYTICS_URL");
        sender.execute(new Runnable() {
            @Override
            public void run() {
                HttpSender.sendTargetPost(url, event, null);
            }
        });
    }
}
