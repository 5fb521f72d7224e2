/*
 * Decides whether a signed-in player passes the real-name check before login (action 1) or payment
 * (any other action), and starts the online-time reporting services that follow. initConfig must
 * run first: it fetches the strategy on a pool thread into mConfigs, and until that lands every
 * verification passes by default. verifyUserRealname posts the player's appid, userId and token on
 * a pool thread, then parseVerifyData moves to the main thread and branches on the API code to
 * approve, deny or open AuthDialog through startRealnameProcess. Every branch ends in
 * onUserDataApproved or onUserDataDenied, which answer the single stored callback.
 */
package com.xiaomi.mgp.sdk.plugins.protection;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.xiaomi.mgp.sdk.MiGameSdk;
import com.xiaomi.mgp.sdk.constants.UrlPath;
import com.xiaomi.mgp.sdk.manager.UserDataManager;
import com.xiaomi.mgp.sdk.plugins.CnConfigsManager;
import com.xiaomi.mgp.sdk.plugins.SDKApplyUtils;
import com.xiaomi.mgp.sdk.plugins.listener.OnApplyRealnameCallback;
import com.xiaomi.mgp.sdk.plugins.login.MiGameUser;
import com.xiaomi.mgp.sdk.plugins.protection.dialog.AuthDialog;
import com.xiaomi.mgp.sdk.plugins.protection.hb.HbAlCallback;
import com.xiaomi.mgp.sdk.plugins.protection.hb.service.HeartbeatService;
import com.xiaomi.mgp.sdk.plugins.protection.hb.service.MinorReportService;
import com.xiaomi.mgp.sdk.utils.HttpSender;
import com.xiaomi.mgp.sdk.utils.SdkUtils;
import com.xiaomi.mgp.sdk.utils.SharedPreferencesUtil;
import com.xiaomi.mgp.sdk.utils.net.RequestResult;
import com.peldadex.sdk.analytics.Analytics;
import com.peldadex.sdk.bean.BeanFactory;

import java.lang.ref.WeakReference;

import org.json.JSONException;
import org.json.JSONObject;

public class RealnameProxy {

    /**
     * Single shared instance, created by getInstance on first use.
     */
    private static RealnameProxy mInstance;
    /**
     * Activity of the latest verification, held weakly so a closed screen can be collected;
     * parseVerifyData reads it back, and if it was cleared startRealnameProcess returns without
     * showing anything.
     */
    private WeakReference<Activity> mWeakReferenceContext;
    /**
     * Callback of the latest verification; each new server check overwrites it, so only the last
     * caller hears the outcome of pending work.
     */
    private OnRealnameCallback mCallback;
    /**
     * Strategy written by initConfig on a pool thread; null means no strategy has arrived yet.
     */
    private RealnameConfigs mConfigs = null;
    /**
     * True when the last approval was not for an adult; exposed through isMinorReportEnable.
     */
    private boolean minorReportEnable = false;

    public static RealnameProxy getInstance() {
        if(mInstance == null) {
            synchronized (RealnameProxy.class) {
                mInstance = new RealnameProxy();
            }
        }
        return mInstance;
    }

    /**
     * Registers an HbAlCallback for every activity of the app, so MiGameSdk's context must already
     * be set; each construction adds another listener.
     */
    public RealnameProxy() {
        HbAlCallback hbAlCallback = new HbAlCallback();
        MiGameSdk.getInstance().getContext().getApplication().registerActivityLifecycleCallbacks(hbAlCallback);
    }

    private void verifyUserRealnameNew(final Activity ctx, final int action, final MiGameUser user,OnRealnameCallback callback) {
        Log.e("MiGameSDK","RealnameProxy call verifyUserRealnameNew");

        // Without a strategy the check is skipped and the player passes, with the failure recorded
        // in analytics.
        if (mConfigs == null) {
            Log.e("MiGameSDK","verifyUserRealnameNew configs data is null callback success default");
            Analytics.track(BeanFactory.createLogin("165.1.0.1.19695",1,"no configs"));
            callback.onRealnameSuccess();
            return;
        }
        Analytics.track(BeanFactory.createLogin("165.1.0.1.19695",0,""));


        // Action 1 is login and anything else is payment; when that check is disabled the player
        // passes at once and the callback is not stored.
        if (action == 1) {
            //登录
            if (!mConfigs.isLoginCheckEnable()) {
                callback.onRealnameSuccess();
                return;
            }
        } else {
            //支付
            if (!mConfigs.isPayCheckEnable()) {
                callback.onRealnameSuccess();
                return;
            }
        }

        // Stored only when a server check follows, because parseVerifyData and the dialog flow
        // answer through these fields rather than through parameters.
        mCallback = callback;
        mWeakReferenceContext = new WeakReference<Activity>(ctx);
        // The blocking HTTP post runs off the caller's thread; parseVerifyData then hops back to
        // the main thread before touching callbacks or dialogs.
        SdkUtils.getThreadPool().submit(new Runnable() {
            @Override
            public void run() {

                Analytics.track(BeanFactory.createLogin("165.1.0.1.19697"));
                RequestResult result = requestVerify(user);
                Log.e("MiGameSDK","synHttpPost result->" + result);
                parseVerifyData(action,user,result);
            }
        });

    }

    /** The server's real-name answer for the player; AuthDialog asks again after the real-name page. */
    public static RequestResult requestVerify(MiGameUser user) {
        // A JSONException while filling params is only logged, so the post still goes out with
        // whatever fields were set.
        JSONObject params = new JSONObject();
        try {
            params.put("appid", user.getAppId());
            params.put("userId",user.getUserId());
            params.put("token", user.getToken());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return HttpSender.synHttpPost(UrlPath.getInstance().verifyRealnameUrl(), params);
    }
    private void parseVerifyData(int action, MiGameUser user,RequestResult result) {
        MiGameSdk.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                // A null result counts as a plain failure, not as a denial, so the must-check
                // settings are not consulted and no fallback approval happens.
                if (result == null) {
                    Analytics.track(BeanFactory.createLogin("165.1.0.1.19698",1,""));
                    if (mCallback != null) {
                        mCallback.onRealnameFailed(false);
                    }
                    return;
                } else {
                    Analytics.track(BeanFactory.createLogin("165.1.0.1.19698",0,result.getmApiCode()));
                }

                // Code 1 carries the player's data: test users pass at once; otherwise age,
                // regStatus and pi are saved and the player counts as adult when age is 18 or
                // more, so age 17 gives ageAuth false and starts minor reporting, and a missing
                // age reads as 0.
                if (result.getmApiCode() == 1) {
                    JSONObject content = result.getmResponseJson();

                    if (content.optBoolean("isTestUser")) {
                        if (mCallback != null) {
                            mCallback.onRealnameSuccess();
                        }
                        return;
                    }

                    boolean isAdult = false;
                    int age = content.optInt("age");
                    int status = content.optInt("regStatus");
                    String pi = content.optString("pi");

                    UserDataManager.getInstance().saveRealnameData("",status, pi);
                    onUserDataApproved(action,age >= 18 ? true : isAdult);

                } else if(result.getmApiCode() == 5501){
                    startRealnameProcess(mWeakReferenceContext.get(),user,0,action);
                } else if(result.getmApiCode() == 5503){
                    startRealnameProcess(mWeakReferenceContext.get(),user,1,action);
                } else if(result.getmApiCode() == 5504){
                    onUserDataApproved(action,true);
                } else {
                    onUserDataDenied(action);
                }
            }
        });
    }

    private void startRealnameProcess(final Context context, final  MiGameUser user,final int type,final int action) {

        // Guards against the weak activity reference having been cleared since the request
        // started.
        if (context == null || user == null) {
            Log.e("MiGameSDK","context or user can not be null within realname process");
            return;
        }

        // Whether a dialog may be shown depends on the action; when it may not, the player goes
        // straight to the denial path.
        boolean canShowDialog;
        if (action == 1) {
            //登录
            canShowDialog = mConfigs.isLoginCheckDialogEnable();
        } else {
            //支付
            canShowDialog = mConfigs.isPayCheckDialogEnable();
        }
        Analytics.track(BeanFactory.createLogin("165.1.0.1.19702",canShowDialog ? 0 : 1,""));
        if (!canShowDialog) {
            onUserDataDenied(action);
            return;
        }

        // When CnConfigsManager requires it, the player must first accept the apply prompt;
        // declining it is treated as a denial.
        boolean isRealnameNeeded = CnConfigsManager.getInstance().isRealnameNeeded();
        Analytics.track(BeanFactory.createLogin("165.1.0.1.19703",isRealnameNeeded ? 0 : 1,""));
        if (isRealnameNeeded) {
            SDKApplyUtils.applyRealnameAuth(context, new OnApplyRealnameCallback() {
                @Override
                public void onApplyRealnameAccepted() {
                    showRealnameDialog(context, user, type,action);
                }

                @Override
                public void onApplyRealnameDeclined() {

                    onUserDataDenied(action);
                }
            });

        } else {
            showRealnameDialog(context, user, type,action);
        }
    }

    private void showRealnameDialog(final Context context, final MiGameUser user,final int type,final int action) {

        // Success approves with the dialog's adult flag; failure and closing the dialog are both
        // denials.
        AuthDialog dialog = new AuthDialog(context, type, user, new AuthDialog.OnAuthListener() {
            @Override
            public void onAuthSuccess(boolean isAdult) {
                onUserDataApproved(action,isAdult);
            }

            @Override
            public void onAuthFailed() {
                onUserDataDenied(action);

            }

            @Override
            public void onAuthClose() {

                onUserDataDenied(action);

            }
        });
        dialog.show();

    }

    // 验证同意执行的操作
    private void onUserDataApproved(int action, boolean ageAuth) {

        // Without a strategy the player passes and no reporting service starts.
        if (mConfigs == null) {
            Log.e("MiGameSDK","onUserDataApproved configs data is null callback success default");
            mCallback.onRealnameSuccess();
            return;
        }

        // Any approval that is not for an adult turns minor reporting on; the flag keeps that
        // value until the next approval.
        minorReportEnable = !ageAuth;

        // Heartbeat reporting needs both the global heartbeat switch and the must-check switch of
        // this action.
        boolean heartbeatEnable;
        if (action == 1) {
            heartbeatEnable = mConfigs.isHeartbeatEnable() && mConfigs.isLoginCheckMust();
        } else {
            heartbeatEnable = mConfigs.isHeartbeatEnable() && mConfigs.isPayCheckMust();
        }

        // The caller hears success before the reporting services are updated.
        if (mCallback != null) {
            mCallback.onRealnameSuccess();
        }

        if (minorReportEnable) {
            //开启未成年在线长统计
            Log.e("MiGameSDK","开启未成年在线长统计");
            MinorReportService.get().updateStatus();
        }

        if (heartbeatEnable) {
            //开启在线时长上报
            Log.e("MiGameSDK","开启用户在线时长数据上报");
            HeartbeatService.get().updateStatus();
        }
    }

    // 验证拒绝执行的操作
    private void onUserDataDenied(int action) {

        if (mConfigs == null) {
            Log.e("MiGameSDK","onUserDataDenied configs data is null callback success default");
            mCallback.onRealnameFailed(false);
            return;
        }

        // When the check is not mandatory for this action, a denial turns into an approval as an
        // adult, so no minor reporting starts; only a mandatory check reports failure to the
        // caller.
        boolean visitResult;
        if (action == 1) {
            visitResult = mConfigs.isLoginCheckMust();
        } else {
            visitResult = mConfigs.isPayCheckMust();
        }

        Analytics.track(BeanFactory.createLogin("165.1.0.1.19696",visitResult ? 0 : 1,""));
        if (!visitResult) {
            // 不需要验证通过其他任何方式登录
            onUserDataApproved(action,true);
        } else {
            // 验证拒绝，游客身份也不允许登陆
            if (mCallback != null) {
                mCallback.onRealnameFailed(false);
            }
        }
    }

    public void verifyUserRealname(final Activity ctx, final int action, final MiGameUser user,OnRealnameCallback callback) {
        verifyUserRealnameNew(ctx,action,user,callback);
    }

    /**
     * Has to finish before verifications do real checks; an empty or unparsable response leaves
     * mConfigs null, so all checks keep passing.
     */
    public void initConfig(){
        final JSONObject params = new JSONObject();
        try {
            params.put("appid", MiGameSdk.getInstance().getAppId());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        SdkUtils.getThreadPool().submit(new Runnable() {
            @Override
            public void run() {
                String result = HttpSender.httpSyncPost(UrlPath.getInstance().fetchRealnameStrategy(), params);
                Log.e("MiGameSDK","RealnameProxy fetch result ->" + result);
                if (TextUtils.isEmpty(result)) {
                    return;
                }

                JSONObject rawData = null;
                try {
                    rawData = new JSONObject(result);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                if (rawData == null) {
                    return;
                }

                // Replaces the strategy and persists bizId and the heartbeat switch, stored as 1
                // or 0, in shared preferences.
                mConfigs = new RealnameConfigs(rawData);
                Log.e("MiGameSDK","RealnameProxy init mConfigs ->" + mConfigs.toString());
                SharedPreferencesUtil.getInstance().saveString("realname_bizId", mConfigs.getBizId());
                SharedPreferencesUtil.getInstance().saveInt("realname_heartStatus",mConfigs.isHeartbeatEnable() ? 1 : 0);

            }
        });
    }

    public boolean isHeartbeatEnable() {
        if (mConfigs == null) {
            return false;
        }
        // True when heartbeat is on and at least one of the login or payment checks is mandatory,
        // regardless of which action was last verified.
        return mConfigs.isHeartbeatEnable() && (mConfigs.isLoginCheckMust() || mConfigs.isPayCheckMust());
    }

    public boolean isMinorReportEnable() {
        return minorReportEnable;
    }

    /**
     * Reports only whether a strategy has arrived: true once initConfig stored one, false before;
     * nothing is fetched here.
     */
    public void requestConfigs(int type, OnConfigsCallback callback) {
        if (mConfigs == null) {
            if (callback != null) {
                callback.onConfigCompleted(false);
            }
        } else {
            if (callback != null) {
                callback.onConfigCompleted(true);
            }
        }
    }

    public interface OnConfigsCallback {
        void onConfigCompleted(boolean success);
    }
}
