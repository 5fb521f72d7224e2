/*
 * Base of the once-a-minute play-time reports. Each subclass is one instance with its own
 * main-looper timer and a type string sent with every report. updateStatus starts the repeating
 * tick, and stop cancels it. One static foreground flag, shared by all subclasses and set by
 * HbAlCallback, makes each tick skip the send while the game is in the background. Each server
 * answer that carries data goes to ProtectionManager.
 */
package com.xiaomi.mgp.sdk.plugins.protection.hb.service;

import android.os.Handler;
import android.os.Looper;

import com.xiaomi.mgp.sdk.MiGameSdk;
import com.xiaomi.mgp.sdk.constants.UrlPath;
import com.xiaomi.mgp.sdk.plugins.protection.ProtectionManager;
import com.xiaomi.mgp.sdk.utils.HttpListener;
import com.xiaomi.mgp.sdk.utils.HttpSender;
import com.xiaomi.mgp.sdk.utils.SharedPreferencesUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reports the signed-in player's play time to the server once a minute while the game is in the
 * foreground, and hands each answer to ProtectionManager.
 */
public abstract class TimeReportService {

    /**
     * The first report goes out one interval after updateStatus, not at once.
     */
    static final long INTERVAL_MS = 60000;

    /**
     * Static, so one flag governs every subclass. It starts true, so reports count before
     * HbAlCallback's first event.
     */
    private static boolean foreground = true;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final String type;
    /**
     * Guards against posting a second chain of ticks, which would double the report rate.
     */
    private boolean running;

    private final Runnable report = new Runnable() {
        @Override
        public void run() {
            // Reposted before sending, so the tick keeps going while in the background and across
            // sends, and only stop ends it.
            handler.postDelayed(this, INTERVAL_MS);
            if (foreground) {
                send();
            }
        }
    };

    TimeReportService(String type) {
        this.type = type;
    }

    /** Whether the game is on screen; HbAlCallback follows the activities. */
    public static void setForeground(boolean isForeground) {
        foreground = isForeground;
    }

    /** Starts the reports when they are not running; a running interval goes on as it is. */
    public void updateStatus() {
        if (!running) {
            running = true;
            handler.postDelayed(report, INTERVAL_MS);
        }
    }

    public void stop() {
        running = false;
        // Removes the pending tick; clearing running lets a later updateStatus start again.
        handler.removeCallbacks(report);
    }

    private void send() {
        JSONObject params = new JSONObject();
        try {
            params.put("appid", MiGameSdk.getInstance().getAppId());
            // With no stored id the report carries 0.
            params.put("userId", SharedPreferencesUtil.getInstance().getLong("userId", 0L));
            params.put("type", type);
            params.put("bizId", SharedPreferencesUtil.getInstance().getString("realname_bizId"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        HttpSender.sendAsyncPost(UrlPath.getInstance().playTimeReportUrl(), params, new HttpListener() {
            @Override
            public void onSuccess(int code, JSONObject data, String msg) {
                // Only answers that carry data reach ProtectionManager. Failures are dropped, and
                // the next tick a minute later simply reports again.
                if (data != null) {
                    ProtectionManager.getInstance().refreshProtectionInfo(data.toString());
                }
            }

            @Override
            public void onFailed(int code, String msg) {
            }
        });
    }
}
