/*
 * Runs the reporting heartbeat for one session at a time. start resets the session id, count and
 * beat type, then schedules the scheduler's task on a fresh single-thread executor. Each regular
 * beat posts a heartbeat bean built from the live fields and moves the type from init to play. On
 * an accepted reply it may mark the state alive, and it queues an AdReporter flush. stop cancels
 * the schedule and pushes one quit beat through SdkUtils' pool; both paths share the manager's
 * public fields.
 */
package com.peldadex.sdk.adreport;

import android.util.Log;

import com.peldadex.sdk.adreport.data.bean.BBean;
import com.peldadex.sdk.adreport.data.bean.BeanFactory;
import com.peldadex.sdk.adreport.enu.HeartBeatType;
import com.peldadex.sdk.adreport.utils.SdkUtils;

import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class HeartbeatManager {
    public static HeartbeatManager instance = null;
    public String sessionId;
    public int heartbeatCount;
    public HeartBeatType heartBeatType = HeartBeatType.init;
    /**
     * Built during construction, after heartBeatType is already init, so this sender's quit flag
     * is false and it reads the live session fields on every run.
     */
    public HeartbeatScheduler scheduler = new HeartbeatScheduler(new HeartbeatSender());
    public boolean running;

    public static HeartbeatManager getInstance() {
        if (instance == null) {
            synchronized (HeartbeatManager.class) {
                if (instance == null) {
                    instance = new HeartbeatManager();
                }
            }
        }
        return instance;
    }

    public void start() {
        if (scheduler != null) {
            running = true;
            heartBeatType = HeartBeatType.init;
            heartbeatCount = 0;
            sessionId = UUID.randomUUID().toString();
            HeartbeatScheduler heartbeatScheduler = scheduler;
            // Shutting down any previous executor first keeps a repeated start from leaving two
            // schedules running.
            ScheduledExecutorService oldExecutor = heartbeatScheduler.executor;
            if (oldExecutor != null) {
                oldExecutor.shutdownNow();
                heartbeatScheduler.executor = null;
            }
            ScheduledThreadPoolExecutor executor = new ScheduledThreadPoolExecutor(1, Executors.defaultThreadFactory());
            heartbeatScheduler.executor = executor;
            // 每 120 秒发送一次心跳
            executor.scheduleWithFixedDelay(heartbeatScheduler.task, 0, 120, TimeUnit.SECONDS);
            Log.i("FC_ADREPORT", "HeartbeatService start");
        }
    }

    /**
     * Cancels the schedule, then sends one quit beat on the shared pool. That beat carries the
     * sessionId and count at stop, even when start runs before it.
     */
    public void stop() {
        HeartbeatScheduler heartbeatScheduler = scheduler;
        if (heartbeatScheduler != null) {
            ScheduledExecutorService executor = heartbeatScheduler.executor;
            if (executor != null) {
                executor.shutdownNow();
                heartbeatScheduler.executor = null;
            }
            running = false;
            // Must be set before the sender below is constructed, because its field initialisers
            // read heartBeatType to decide that it is a quit beat.
            heartBeatType = HeartBeatType.quit;
            Log.i("FC_ADREPORT", "HeartbeatService stop");
            SdkUtils.getThreadPool().submit(new HeartbeatSender());
        }
    }

    /**
     * Moves the flush onto the pool, off the heartbeat thread; a failing flush is only printed.
     */
    public class UploadTask implements Runnable {
        public UploadTask() {
        }

        @Override
        public void run() {
            try {
                AdReporter.flush();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public class HeartbeatSender implements Runnable {
        // A sender made by stop keeps the ended session's id and count, which a start that follows
        // at once replaces before the pooled quit beat runs.
        private final boolean quit = heartBeatType == HeartBeatType.quit;
        private final String beatSessionId = sessionId;
        private final int beatCount = heartbeatCount;

        public HeartbeatSender() {
        }

        @Override
        public void run() {
            try {
                Log.i("FC_ADREPORT", "HeartbeatService send request start");
                Log.i("FC_ADREPORT", "HeartbeatService isBackground 1:" + SdkUtils.isBackground());
                String userId = "" + ReportHelper.getInstance().getUserId();
                // Counts start at 0. After start the first beat sends 0 as init and the second
                // sends 1 as play; a quit after three regular beats sends 3.
                int count = quit ? beatCount : heartbeatCount;
                BBean heartbeatBean = BeanFactory.createHeartbeatBean(userId, quit ? beatSessionId : sessionId,
                        quit ? HeartBeatType.quit : heartBeatType, 120, count);
                // Only the first regular beat of a session goes out as init; the type then stays
                // play until stop or the next start.
                if (!quit && heartBeatType == HeartBeatType.init) {
                    heartBeatType = HeartBeatType.play;
                }
                ApiResponse response = AdReporter.post("https://report-api.example" + "/adapi/adsdk/heartbeat", heartbeatBean);
                // A reply code of 1 counts as accepted. The first beat, with count 0, never marks
                // the state alive.
                if (response != null && response.code == 1) {
                    if (count > 0) {
                        HeartbeatState.markAlive(true);
                    }
                    SdkUtils.getThreadPool().submit(new UploadTask());
                }
                Log.i("FC_ADREPORT", "HeartbeatService send request end");
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Incremented even when the request fails or throws, so the count is attempts rather
            // than successes. The quit beat leaves the next session's count alone.
            if (!quit) {
                heartbeatCount++;
            }
        }
    }
}
