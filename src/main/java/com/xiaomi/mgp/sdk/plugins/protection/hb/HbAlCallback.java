/*
 * Counts the app's resumed activities. It tells TimeReportService whether any is on screen, so
 * play time is not reported while the app is in the background. The other lifecycle events are
 * ignored.
 */
package com.xiaomi.mgp.sdk.plugins.protection.hb;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.xiaomi.mgp.sdk.plugins.protection.hb.service.TimeReportService;

/**
 * Follows the app's activities, so that play time is reported only while the game is on screen.
 */
public class HbAlCallback implements Application.ActivityLifecycleCallbacks {

    /**
     * The number of activities resumed but not yet paused.
     */
    private int resumed;

    @Override
    public void onActivityResumed(Activity activity) {
        resumed++;
        TimeReportService.setForeground(true);
    }

    @Override
    public void onActivityPaused(Activity activity) {
        // Clamped at zero so a pause with no recorded resume, as when the callback is registered
        // after an activity resumed, cannot drive the count negative.
        resumed = Math.max(0, resumed - 1);
        // Going from A to B, A pauses before B resumes, so the flag is false for a moment in
        // between. A report tick falling into that moment is skipped.
        TimeReportService.setForeground(resumed > 0);
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
