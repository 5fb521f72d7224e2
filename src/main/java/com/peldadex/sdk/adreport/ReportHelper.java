/*
 * Initialises ad reporting once per process and forwards login, register, order, purchase,
 * lifecycle, ad and custom events to ReportManager. init is synchronized and guarded by isInit,
 * and it stores the Application and context in static fields. In the main process it checks the
 * ReportInfo, sets up storage and DataSDK and, once privacy consent is given, starts AdReporter
 * and a permission step. That step's callback brings up ReportManager, activity tracking and the
 * heartbeat. The forwarding methods only log while isInit is false; onDestory stops tracking and
 * the heartbeat and clears isInit.
 */
package com.peldadex.sdk.adreport;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Looper;
import android.os.Process;
import android.util.Log;

import com.peldadex.sdk.adreport.bean.FcAdInfo;
import com.peldadex.sdk.adreport.bean.FcOrderInfo;
import com.peldadex.sdk.adreport.data.datasdk.DataSDK;
import com.peldadex.sdk.adreport.enu.AdEvent;
import com.peldadex.sdk.adreport.enu.AdFormat;
import com.peldadex.sdk.adreport.enu.AdGroup;
import com.peldadex.sdk.adreport.greendao.GreenDaoManager;
import com.peldadex.sdk.adreport.plugin.ReportManager;
import com.peldadex.sdk.adreport.utils.SdkUtils;

import java.util.Objects;

import org.json.JSONObject;

public class ReportHelper {
    private static final String TAG = "FC_ADREPORT";

    /**
     * Static, so getApplication and getContext work without the instance; both stay null until
     * init runs.
     */
    private static Application mApplication;
    private static Context mContext;
    private static ReportHelper mInstance;

    private ReportInfo mReportInfo;
    private String mSdkVersion;

    private String mFcChannel = "";
    private String mUserId = "";

    /**
     * The forwarding methods check this gate; it is set at the end of init and cleared by
     * onDestory.
     */
    private boolean isInit = false;
    private ActivityTracker mActivityTracker;

    public static Application getApplication() {
        return mApplication;
    }

    public static Context getContext() {
        return mContext;
    }

    public static ReportHelper getInstance() {
        if (mInstance == null) {
            synchronized (ReportHelper.class) {
                if (mInstance == null) {
                    mInstance = new ReportHelper();
                }
            }
        }
        return mInstance;
    }

    private void initOneTrack() {
    }

    public synchronized void init(final Activity activity, ReportInfo reportInfo) {
        Log.i(TAG, "ReportHelper init start");
        // Repeat calls return here once isInit is set; because the method is synchronized,
        // concurrent calls also run one after another.
        if (isInit) {
            Log.i(TAG, "ReportHelper isInit=true");
            return;
        }
        long startMillis = System.currentTimeMillis();
        mApplication = activity.getApplication();
        mContext = mApplication.getApplicationContext();
        mSdkVersion = "200030";
        String curProcessName = SdkUtils.getProcessName(mContext, Process.myPid());
        // Setup only runs in the process whose name equals the package name. In any other process
        // the block is skipped, but isInit is still set below.
        if (mApplication.getPackageName().equals(curProcessName)) {
            Log.i(TAG, "ReportHelper init in curProcess start");
            mReportInfo = reportInfo;
            mFcChannel = SdkUtils.getFinalFcChannel(reportInfo.getFcChannel());
            // A null channel, app id or app key throws NullPointerException out of init before
            // isInit is set, so a later call can try again.
            Objects.requireNonNull(mFcChannel, "ReportHelper FcChannel is null");
            Objects.requireNonNull(mReportInfo.getFcAppId(), "ReportInfo fcAppId null");
            Objects.requireNonNull(mReportInfo.getFcAppKey(), "ReportInfo fcAppKey is null");

            // Failures here are printed and init carries on, so the later steps run even when
            // storage or context setup fails.
            try {
                GreenDaoManager.init();
            } catch (Throwable th) {
                th.printStackTrace();
            }
            try {
                ContextInitializer.init(mContext);
            } catch (Throwable th) {
                th.printStackTrace();
            }
            DataSDK.initApplication(mApplication);
            boolean isAccepted = mReportInfo.isCustomPrivacyPolicyAccepted();
            // Without consent isInit stays false and only InitTask is queued. A later init call
            // made after consent runs the full setup, overwriting the fields set above.
            if (!isAccepted) {
                Log.i(TAG, "ReportHelper isCustomPrivacyPolicyAccepted:" + isAccepted);
                this.isInit = false;
                SdkUtils.getThreadPool().submit(new InitTask());
                return;
            }

            try {
                AdReporter.init(activity);
            } catch (Throwable exception) {
                exception.printStackTrace();
            }

            initOneTrack();

            // Runs after the permission step: AdReporter.onReady and ReportManager.init first,
            // then activity tracking, the heartbeat and InitTask. A failure in either of the first
            // two is printed and does not stop the rest.
            final ResultCallback callback = new ResultCallback() {
                @Override
                public void onResult() {
                    try {
                        AdReporter.onReady(activity);
                    } catch (Throwable exception) {
                        exception.printStackTrace();
                    }
                    try {
                        ReportManager.getInstance().init();
                    } catch (Throwable exception) {
                        exception.printStackTrace();
                    }
                    mApplication.registerActivityLifecycleCallbacks(mActivityTracker = new ActivityTracker());

                    HeartbeatManager.getInstance().start();
                    SdkUtils.getThreadPool().submit(new InitTask());
                }
            };
            // 申请权限
            if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
                Log.i(TAG, "PermissionUtils requestAppPermission in main thread");
                SdkUtils.getThreadPool().submit(new PermissionTask(activity, callback));
            } else {
                Log.i(TAG, "PermissionUtils requestAppPermission in other thread");
                Log.i(TAG, "PermissionUtils requestAppPermission start");
                Log.i(TAG, "PermissionUtils requestAppPermission callback SDK_INT >= 29");
                callback.onResult();
            }
            Log.i(TAG, "ReportHelper init in curProcess end");
        }
        // Set as soon as the permission task is queued, so forwarding calls can reach
        // ReportManager before the callback has run its init.
        this.isInit = true;
        Log.i(TAG, "ReportHelper init time:" + (System.currentTimeMillis() - startMillis));
        Log.i(TAG, "ReportHelper init end \n\n ");
    }

    private ReportHelper() {
    }

    /**
     * Returns "" until init has stored a ReportInfo.
     */
    public String getAppId() {
        if (this.mReportInfo != null) {
            return this.mReportInfo.getFcAppId();
        }
        return "";
    }

    public String getAppKey() {
        if (this.mReportInfo != null) {
            return this.mReportInfo.getFcAppKey();
        }
        return "";
    }

    public String getFcChannel() {
        return this.mFcChannel;
    }

    public ReportInfo getReportInfo() {
        return this.mReportInfo;
    }

    public String getSdkVersion() {
        return this.mSdkVersion;
    }

    public String getUserId() {
        return this.mUserId;
    }

    /**
     * Unlike the getters above, this reads mReportInfo with no null check, so it throws
     * NullPointerException if called before init has stored one.
     */
    public boolean isCustomPrivacyPolicyAccepted() {
        return this.mReportInfo.isCustomPrivacyPolicyAccepted();
    }

    public boolean isLogDebug() {
        if (this.mReportInfo != null) {
            return this.mReportInfo.isLogDebug();
        }
        return false;
    }

    public void onCreateOrder(FcOrderInfo fcOrderInfo) {
        if (!this.isInit) {
            Log.i(TAG, "ReportHelper not init");
        } else {
            ReportManager.getInstance().onCreateOrder(this.mUserId, fcOrderInfo);
        }
    }

    /**
     * Stops reporting, activity tracking and the heartbeat, which sends a final quit beat. It then
     * clears isInit, so events are ignored until init runs again.
     */
    public void onDestory() {
        if (!this.isInit) {
            Log.i(TAG, "ReportHelper not init");
            return;
        }
        ReportManager.getInstance().onDestory();
        mApplication.unregisterActivityLifecycleCallbacks(mActivityTracker);
        HeartbeatManager.getInstance().stop();
        this.isInit = false;
    }

    public void onLoginFinished(String userId, String loginType, boolean isSuccess) {
        if (!this.isInit) {
            Log.i(TAG, "ReportHelper not init");
            return;
        }
        // The id is stored before forwarding, so later orders, purchases, ad reports and
        // heartbeats carry it.
        this.mUserId = userId;
        ReportManager.getInstance().onLoginFinished(userId, loginType, isSuccess);
    }

    public void onLogout() {
        if (!this.isInit) {
            Log.i(TAG, "ReportHelper not init");
        } else {
            ReportManager.getInstance().onLogout();
        }
    }

    public void onPause() {
        if (!this.isInit) {
            Log.i(TAG, "ReportHelper not init");
        } else {
            ReportManager.getInstance().onPause();
        }
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    }

    public void onPurchaseFinished(FcOrderInfo fcOrderInfo, boolean isSuccess) {
        if (!this.isInit) {
            Log.i(TAG, "ReportHelper not init");
        } else {
            ReportManager.getInstance().onPurchaseFinished(this.mUserId, fcOrderInfo, isSuccess);
        }
    }

    public void onRegister(String userId, String registerType, boolean isSuccess) {
        if (!this.isInit) {
            Log.i(TAG, "ReportHelper not init");
            return;
        }
        this.mUserId = userId;
        ReportManager.getInstance().onRegister(userId, registerType, isSuccess);
    }

    public void onResume() {
        if (!this.isInit) {
            Log.i(TAG, "ReportHelper not init");
        } else {
            ReportManager.getInstance().onResume();
        }
    }

    public void reportAdData(final FcAdInfo fcAdInfo) {
        if (!this.isInit) {
            Log.i(TAG, "ReportHelper not init");
        } else {
            ReportManager.getInstance().reportAdData(this.mUserId, fcAdInfo);
        }
    }

    /**
     * A null fcAdInfo is dropped without a log. The enum values are written onto fcAdInfo on a
     * pool thread, so the caller's object changes after this method returns.
     */
    public void reportAdData(final AdGroup adGroupSdkId, final AdEvent adEvent, final AdFormat adFormat, final FcAdInfo fcAdInfo) {
        if (!this.isInit) {
            Log.i(TAG, "ReportHelper not init");
        } else if (fcAdInfo == null) {
        } else {
            SdkUtils.getThreadPool().submit(new Runnable() {
                @Override
                public void run() {
                    fcAdInfo.setAdEvent(adEvent.toString());
                    fcAdInfo.setAdGroupSdkId(adGroupSdkId.getName());
                    fcAdInfo.setAdFormat(adFormat.toString());
                    ReportManager.getInstance().reportAdData(mUserId, fcAdInfo);
                }
            });
        }
    }

    /**
     * The key and JSON text pass through unchanged. The JSONObject overload below serialises with
     * toString, so it throws on a null object.
     */
    public void reportCustom(String key, String jsonObject) {
        if (!this.isInit) {
            Log.i(TAG, "ReportHelper not init");
        } else {
            ReportManager.getInstance().reportCustom(key, jsonObject);
        }
    }

    public void reportCustom(String key, JSONObject jsonObject) {
        reportCustom(key, jsonObject.toString());
    }
}
