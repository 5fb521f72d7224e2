/*
 * Starts Bugly crash reporting once PeldaDexSDK supplies an app id. init reads the current process
 * name from /proc and the app's versionCode, and puts them with the package name into a
 * UserStrategy. Upload is allowed only for the main process, or for one whose name cannot be read.
 * getInstance lazily creates the shared instance.
 */
package com.peldadex.sdk.adjust;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Process;
import android.text.TextUtils;
import android.util.Log;

import com.tencent.bugly.crashreport.CrashReport;
import com.peldadex.sdk.PeldaDexSDK;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

/**
 * Sets up Bugly crash reporting for the current process, using the app id that PeldaDexSDK supplies.
 */
public class BuglyUtil {



    private static final String TAG = "BuglyUtil";
    private static BuglyUtil sInstance;
    /**
     * Passed to Bugly as its debug flag and echoed in the success log; as a constant it is the
     * same in every build.
     */
    private static final boolean isDebug = true;

    private String getAppVersion(Context context) {
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(
                    context.getPackageName(), PackageManager.GET_ACTIVITIES);
            if (packageInfo != null) {
                // versionCode as a decimal string, so 42 becomes "42"; a failed lookup falls
                // through to "".
                return packageInfo.versionCode + "";
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return "";
    }

    public static BuglyUtil getInstance() {
        if (sInstance == null) {
            synchronized (BuglyUtil.class) {
                if (sInstance == null) {
                    sInstance = new BuglyUtil();
                }
            }
        }
        return sInstance;
    }

    private String getProcessName(int pid) {
        BufferedReader reader = null;
        try {
            // The kernel's cmdline file holds the process name followed by NUL padding. trim
            // removes that padding because it strips every char at or below a space.
            reader = new BufferedReader(new FileReader("/proc/" + pid + "/cmdline"));
            String processName = reader.readLine();
            if (!TextUtils.isEmpty(processName)) {
                processName = processName.trim();
            }
            return processName;
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        } finally {
            try {
                if (reader != null) {
                    reader.close();
                }
            } catch (IOException exception) {
                exception.printStackTrace();
            }
        }
        // Null when the file cannot be opened or read; init treats that the same as the main
        // process.
        return null;
    }

    public void init(Context context) {
        Context appContext = context.getApplicationContext();
        String appId = PeldaDexSDK.getInstance().getBuglyId();
        if (TextUtils.isEmpty(appId)) {
            Log.i(TAG, "init: appId is null");
            return;
        }
        String packageName = context.getPackageName();
        String processName = getProcessName(Process.myPid());
        String appVersion = getAppVersion(appContext);

        CrashReport.UserStrategy userStrategy = new CrashReport.UserStrategy(appContext);
        userStrategy.setAppVersion(appVersion);
        userStrategy.setAppPackageName(packageName);
        // For package "com.app", a process named "com.app:push" gives false, while "com.app" or an
        // unreadable name gives true.
        userStrategy.setUploadProcess(processName == null || processName.equals(packageName));
        // 初始化 Bugly
        CrashReport.initCrashReport(context, appId, isDebug, userStrategy);

        Log.i(TAG, "init: success, isDebugModel: " + isDebug);
    }
}
