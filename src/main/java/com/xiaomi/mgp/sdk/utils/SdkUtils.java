/*
 * Holds SDK-wide helpers: a lazily built shared thread pool, a check of whether the app's own
 * process is ranked as background, and a calendar-day comparison against now. The background check
 * reads its Context from the MiGameSdk singleton. It reports false if anything along the way
 * throws, including a missing context or a null process list.
 */
package com.xiaomi.mgp.sdk.utils;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.content.Context;
import android.text.TextUtils;

import com.xiaomi.mgp.sdk.MiGameSdk;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class SdkUtils {
    public static final String TAG = "MiGameSDK_CN";
    private static ExecutorService sExecutorService;

    public static ExecutorService getThreadPool() {
        // Example: 4 cores give 5 core threads and a maximum of 10. With an unbounded
        // LinkedBlockingQueue, extra tasks wait in the queue rather than adding threads above the
        // core size.
        if (sExecutorService == null) {
            int cpuNums = Runtime.getRuntime().availableProcessors();
            int threadNums = cpuNums + 1;
            BlockingQueue<Runnable> queue = new LinkedBlockingQueue<>();
            sExecutorService = new ThreadPoolExecutor(threadNums, threadNums * 2, 1, TimeUnit.SECONDS, queue);
        }
        return sExecutorService;
    }

    public static boolean isBackground() {
        try {
            Context context = MiGameSdk.getInstance().getContext();
            ActivityManager activityManager = (ActivityManager) context
                    .getSystemService(Context.ACTIVITY_SERVICE);
            Boolean isBackground = false;
            List<RunningAppProcessInfo> appProcesses = activityManager
                    .getRunningAppProcesses();

            for (RunningAppProcessInfo appProcess : appProcesses) {
                if (appProcess.processName.equals(context.getPackageName())) {
                    // Only the exact IMPORTANCE_BACKGROUND level counts. Any other level, or no
                    // entry for this package, gives false.
                    isBackground = appProcess.importance == RunningAppProcessInfo.IMPORTANCE_BACKGROUND;
                    break;
                }
            }
            return isBackground;
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return false;
    }

    public static boolean isToday(long time) {
        Date date = new Date(time);
        // Both times are formatted as dates in the default time zone, so 23:59 yesterday and 00:01
        // today compare as different days.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        String dateString = sdf.format(date);
        if (TextUtils.equals(dateString, sdf.format(new Date()))) {
            return true;
        }
        return false;
    }
}
