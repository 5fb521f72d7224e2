package com.xiaomi.mgp.sdk.plugins.protection;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.xiaomi.mgp.sdk.MiGameSdk;
import com.xiaomi.mgp.sdk.plugins.dialog.WrapperDialog;
import com.xiaomi.mgp.sdk.plugins.protection.activity.ProtectionActivity;
import com.xiaomi.mgp.sdk.plugins.protection.hb.service.MinorReportService;
import com.xiaomi.mgp.sdk.plugins.protection.model.TimeLimitsModel;
import com.xiaomi.mgp.sdk.plugins.protection.view.ProtectionCommonViewD;
import com.xiaomi.mgp.sdk.plugins.utils.DialogUtils;
import com.xiaomi.mgp.sdk.utils.ActionTransfor;
import com.xiaomi.mgp.sdk.utils.ActionTransforCallback;
import com.xiaomi.mgp.sdk.utils.DataAction;
import com.xiaomi.mgp.sdk.utils.ResourcesUtils;
import com.xiaomi.mgp.sdk.utils.ViewsClassKey;
import com.peldadex.sdk.analytics.Analytics;
import com.peldadex.sdk.bean.BeanFactory;

import java.math.BigDecimal;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lazily created singleton that shows the minor-protection prompts (play-time, bedtime and payment
 * limits) and routes their button results.
 */
public class ProtectionManager {
    private static ProtectionManager mInstance = null;
    public static final String ACTION_PROTECTION_REALNAME = "ACTION_PROTECTION_REALNAME";
    private AlertDialog mDialog;

    /**
     * Dismisses and forgets the tracked dialog. If the context check fails, or the dialog is not
     * showing, mDialog is left as it is. Any exception is only printed.
     */
    private void dismissDialog(Context ctx) {
        try {
            if (!DialogUtils.checkContext(ctx)) return;
            if (mDialog != null && mDialog.isShowing()) {
                mDialog.dismiss();
                mDialog = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static ProtectionManager getInstance() {
        if (mInstance == null) {
            synchronized (ProtectionManager.class) {
                if (mInstance == null) {
                    mInstance = new ProtectionManager();
                }
            }
        }

        return mInstance;
    }

    /**
     * True only when this app's own process reports IMPORTANCE_BACKGROUND. Every other importance
     * returns false, as does a list without this package's process.
     */
    public static boolean isBackground() {
        Context context = MiGameSdk.getInstance().getApplication();
        ActivityManager activityManager = (ActivityManager)context.
                getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningAppProcessInfo appProcess :
                activityManager.getRunningAppProcesses()) {
            // Only the first entry matching the package name is checked.
            if (appProcess.processName.equals(context.getPackageName())) {
                if (appProcess.importance ==
                        ActivityManager.RunningAppProcessInfo.IMPORTANCE_BACKGROUND) {
                    return true;
                }
                break;
            }
        }

        return false;
    }

    private void openMinorsRealnameManagement(Activity activity) {
        //直接进入实名管理页
        RealnameManager.getInstance().openRealnameManagementPage(activity);
    }

    /**
     * Shows one prompt. In the background it is an in-place WrapperDialog; in the foreground it is
     * ProtectionActivity via ActionTransfor. isForceDialog is only logged. Every listener reads
     * v.getTag() as an ActionTransfor.ActionResult.
     */
    private void showProtectionDialog(Context ctx, Bundle bundle, boolean isForceDialog,
                                      final View.OnClickListener listener) {
        Log.d("MiGameSDK", "showProtectionDialog is force dialog:" + isForceDialog);
        if (!DialogUtils.checkContext(ctx)) return;

        //关闭上个dialog
        dismissDialog(ctx);

        // The foreground branch casts ctx to Activity, so callers must pass an Activity whenever
        // the app is not in the background.
        boolean isBack = isBackground();
        Log.d("MiGameSDK", "showProtectionDialog is back:" + isBack);
        if (isBack) {
            final ProtectionCommonViewD dView = new ProtectionCommonViewD(ctx);
            dView.bindData(bundle);
            dView.setOnBtnClickListener(listener);
            final WrapperDialog dialog = new WrapperDialog(ctx);
            dialog.setCancelable(true);
            dView.setDialog(dialog);
            dialog.show();
            dialog.setContentView(dView);
            // Only the in-place dialog is tracked, so dismissDialog has no effect on the
            // ProtectionActivity path.
            mDialog = dialog;
        }else{
            ActionTransfor.post_action_request((Activity)ctx, ViewsClassKey.KEY_PROTECTION_COMMON,
                    ProtectionActivity.class, new DataAction(bundle),
                    new ActionTransforCallback() {
                        @Override
                        public void onAction(Activity activity, DataAction dataAction) {
                            if (listener != null) {
                                // Builds a throwaway View tagged with the result, so the same
                                // OnClickListener serves both the dialog path and the activity
                                // path.
                                View view = new View(ctx);
                                view.setTag(dataAction.result);
                                listener.onClick(view);
                            }

                            Log.e("MiGameSDK", "openRealnameManagement");
                        }
                    });
        }

    }

    public void quitApp(Activity activity) {
        MiGameSdk.getInstance().exit(activity);
    }

    /**
     * Parses the time-limit JSON and picks a prompt by fatigue status. 1 only logs. 2 is the
     * bedtime warning and 3 is bedtime. 4 is the play-time warning and 5 is play time used up. Any
     * other value does nothing. Malformed JSON is printed and nothing is shown.
     */
    public void refreshProtectionInfo(String protectionInfo) {
        //处理防沉迷
        try {
            JSONObject json = new JSONObject(protectionInfo);
            TimeLimitsModel model = new TimeLimitsModel(json);
            switch (model.getFatigueRemindStatus()) {
                case 1:
                    Log.d("MiGameSDK", "service is running to update user");
                    break;
                // The hard-stop states 3 and 5 also stop MinorReportService; the warning states 2
                // and 4 leave it running.
                case 3:
                    startSleeptime(MiGameSdk.getInstance().getContext(), model);
                    Analytics.track(BeanFactory.createExpose("165.48.0.1.2453", 3));
                    MinorReportService.get().stop();//关闭上报服务
                    break;
                case 2:
                    startSleeptimeAlarm(MiGameSdk.getInstance().getContext(), model);
                    Analytics.track(BeanFactory.createExpose("165.47.0.1.2452", 2));
                    break;
                case 5:
                    startNotime(MiGameSdk.getInstance().getContext(), model);
                    Analytics.track(BeanFactory.createExpose("165.48.0.1.2453", 5));
                    MinorReportService.get().stop();//关闭上报服务
                    break;
                case 4:
                    startNotimeAlarm(MiGameSdk.getInstance().getContext(), model);
                    Analytics.track(BeanFactory.createExpose("165.47.0.1.2452", 4));
                    break;
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void sendProtectionBroadcast() {
        Intent localIntent = new Intent(ACTION_PROTECTION_REALNAME);
        LocalBroadcastManager.getInstance(MiGameSdk.getInstance().getApplication()).sendBroadcast(localIntent);
    }

    /**
     * note is divided by 100 for display, so 5000 gives "50" and 5050 gives "50.5". Dividing an
     * integer by 100 always terminates, so divide() cannot throw here. An age of 16 or more
     * selects the under-18 text; anything lower selects the under-16 text.
     */
    public void startMinorOrderAmountAlarm(final Activity activity, int note,
                                           int age) {
        int iconRes = ResourcesUtils.getDrawableId(MiGameSdk.getInstance().getContext(),
                "migame_icon_protect_teenager");
        BigDecimal deci = new BigDecimal(100);
        BigDecimal bd = new BigDecimal(note);
        String number = bd.divide(deci).toString();
            Bundle bundle = new Bundle();
            bundle.putBoolean("isPayLimit", false);
            bundle.putInt("iconRes", iconRes);
            bundle.putString("resultContent", "支付失败");
        if (age >= 16) {
            bundle.putString("descContent", "亲爱的玩家,您还未满18周岁根据国家规定"
                + "每笔消费不能超过" + number + "元哦");
        }else{
            bundle.putString("descContent", "亲爱的玩家,您还未满16周岁根据国家规定"
                    + "每笔消费不能超过" + number + "元哦");
        }
            bundle.putString("btnTitle", "返回游戏");
            ActionTransfor.post_action_request(activity, ViewsClassKey.KEY_PROTECTION_COMMON,
                    ProtectionActivity.class, new DataAction(bundle),
                    new ActionTransforCallback() {
                        @Override
                        public void onAction(Activity activity, DataAction dataAction) {
                            // ACTION_FORWARD opens real-name management. Any other result reports
                            // the payment as finished with code 52002.
                            if (dataAction.result == ActionTransfor.ActionResult.ACTION_FORWARD) {
                                //实名认证
                                Analytics.track(BeanFactory.createClick("165.52.0.1.2548"));
                                openMinorsRealnameManagement(activity);
                            }else{
                                //返回游戏
                                Analytics.track(BeanFactory.createClick("165.52.0.1.2547"));
                                MiGameSdk.getInstance().onPayCompleted(52002,
                                        -1, null);
                            }
                        }
                    });
    }

    /**
     * Same flow as the per-order alarm, but with a fixed message and no amount.
     */
    public void startMinorPayAlarm (final Activity activity) {
            int iconRes = ResourcesUtils.getDrawableId(MiGameSdk.getInstance().getContext(),
                    "migame_icon_protect_kid");
            Bundle bundle = new Bundle();
            bundle.putBoolean("isPayLimit", false);
            bundle.putInt("iconRes", iconRes);
            bundle.putString("resultContent", "支付失败");
            bundle.putString("descContent", "小朋友，等你到8周岁才能消费哦");
            bundle.putString("btnTitle", "返回游戏");
        ActionTransfor.post_action_request(activity, ViewsClassKey.KEY_PROTECTION_COMMON,
                ProtectionActivity.class, new DataAction(bundle),
                new ActionTransforCallback() {
                    @Override
                    public void onAction(Activity activity, DataAction dataAction) {
                        if (dataAction.result == ActionTransfor.ActionResult.ACTION_FORWARD) {
                            //实名认证
                            Analytics.track(BeanFactory.createClick("165.52.0.1.2548"));
                            openMinorsRealnameManagement(activity);
                        }else{
                            //返回游戏
                            Analytics.track(BeanFactory.createClick("165.52.0.1.2547"));
                            MiGameSdk.getInstance().onPayCompleted(52002,
                                    -1, null);
                        }
                    }
                });
    }

    /**
     * Only this prompt sets isPayLimit to true. "cur" and "max" carry the raw values, while the
     * text shows currentPayLimit / 100, so 20000 reads "200". status is compared with 16 the same
     * way age is elsewhere.
     */
    public void startMinorPayLimitAlarm (final Activity activity, int note, int currentPayLimit,
                                         int status) {
        int iconRes = ResourcesUtils.getDrawableId(MiGameSdk.getInstance().getContext(),
                "migame_icon_protect_teenager");
        BigDecimal deci = new BigDecimal(100);
        BigDecimal bd = new BigDecimal(currentPayLimit);
        String number = bd.divide(deci).toString();
            Bundle bundle = new Bundle();
            bundle.putBoolean("isPayLimit", true);
            bundle.putInt("cur", note);
            bundle.putInt("max", currentPayLimit);
            bundle.putInt("iconRes", iconRes);
            bundle.putString("resultContent", "支付失败");
            if (status >= 16) {
                bundle.putString("descContent", "您还未满18周岁，根据国家规定"
                    + "每月消费不能超过" + number + "元哦");
            }else{
                bundle.putString("descContent", "您还未满16周岁，根据国家规定"
                + "每月消费不能超过" + number + "元哦");
            }
            bundle.putString("btnTitle", "返回游戏");
        ActionTransfor.post_action_request(activity, ViewsClassKey.KEY_PROTECTION_COMMON,
                ProtectionActivity.class, new DataAction(bundle),
                new ActionTransforCallback() {
                    @Override
                    public void onAction(Activity activity, DataAction dataAction) {
                        if (dataAction.result == ActionTransfor.ActionResult.ACTION_FORWARD) {
                            //实名认证
                            Analytics.track(BeanFactory.createClick("165.52.0.1.2548"));
                            openMinorsRealnameManagement(activity);
                        }else{
                            //返回游戏
                            Analytics.track(BeanFactory.createClick("165.52.0.1.2547"));
                            MiGameSdk.getInstance().onPayCompleted(52002,
                                    -1, null);
                        }
                    }
                });
    }

    /**
     * Hard stop for used-up play time. Any result other than ACTION_FORWARD dismisses the dialog
     * and then exits the game.
     */
    public void startNotime(final Activity activity, final TimeLimitsModel model) {

        int iconRes = ResourcesUtils.getDrawableId(MiGameSdk.getInstance().getContext(),
                "migame_icon_protect_notime");
        final Bundle bundle = new Bundle();
        bundle.putBoolean("isPayLimit", false);
        bundle.putInt("iconRes", iconRes);
        bundle.putString("resultContent", "请您休息一下，注意保护眼睛哦");
        bundle.putString("descContent", model.getFatigueRemindMsg());
        bundle.putString("btnTitle", "休息一下");

        showProtectionDialog(activity, bundle, true, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActionTransfor.ActionResult result =
                        (ActionTransfor.ActionResult) v.getTag();
                if (result == ActionTransfor.ActionResult.ACTION_FORWARD) {
                    //前去实名认证
                    Analytics.track(BeanFactory.createClick("165.48.0.1.2540"));
                    openMinorsRealnameManagement(activity);
                }else{
                    //游戏时间超过了(退出游戏)
                    Log.e("MiGameSDK", "游戏剩余时间[退出]");
                    dismissDialog(activity);
                    Analytics.track(BeanFactory.createClick("165.48.0.1.2539"));
                    quitApp(activity);
                }
            }
        });
    }

    /**
     * Warning only: a non-forward result dismisses the dialog and the game continues.
     */
    public void startNotimeAlarm(Activity activity, TimeLimitsModel model) {
        int iconRes = ResourcesUtils.getDrawableId(MiGameSdk.getInstance().getContext(),
                "migame_icon_protect_alarm_notime");
        final Bundle bundle = new Bundle();
        bundle.putBoolean("isPayLimit", false);
        bundle.putInt("iconRes", iconRes);
        bundle.putString("resultContent", "累了吧，请合理安排游戏时间");
        bundle.putString("descContent", model.getFatigueRemindMsg());
        bundle.putString("btnTitle", "确定");

        final Activity act = activity;
        showProtectionDialog(activity, bundle, false, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActionTransfor.ActionResult result =
                        (ActionTransfor.ActionResult) v.getTag();

                // Opening real-name management leaves the prompt in place; only the other button
                // dismisses it.
                if (result == ActionTransfor.ActionResult.ACTION_FORWARD) {
                    //前去实名认证
                    Analytics.track(BeanFactory.createClick("165.47.0.1.2538"));
                    openMinorsRealnameManagement(act);
                }else{
                    Log.e("MiGameSDK", "游戏剩余时间倒计时[还有五分钟]");
                    dismissDialog(act);
                    Analytics.track(BeanFactory.createClick("165.47.0.1.2537"));
                }
            }
        });
    }

    /**
     * Hard stop for bedtime. It follows the same flow as startNotime and uses the same click
     * events.
     */
    public void startSleeptime(Activity activity, final TimeLimitsModel model) {
        int iconRes = ResourcesUtils.getDrawableId(MiGameSdk.getInstance().getContext(),
                        "migame_icon_protect_sleeptime");
        final Bundle bundle = new Bundle();
        bundle.putBoolean("isPayLimit", false);
        bundle.putInt("iconRes", iconRes);
        bundle.putString("resultContent", "好好休息，才能健康成长哦");
        bundle.putString("descContent", model.getFatigueRemindMsg());
        bundle.putString("btnTitle", "休息一下");

        showProtectionDialog(activity, bundle, true, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActionTransfor.ActionResult result = (ActionTransfor.ActionResult) v.getTag();
                if (result == ActionTransfor.ActionResult.ACTION_FORWARD) {
                    //前去实名认证
                    Analytics.track(BeanFactory.createClick("165.48.0.1.2540"));
                    openMinorsRealnameManagement(activity);
                }else{
                    Log.e("MiGameSDK", "健康策略睡觉时间了[退出]");
                    dismissDialog(activity);
                    Analytics.track(BeanFactory.createClick("165.48.0.1.2539"));
                    quitApp(activity);
                }
            }
        });
    }

    /**
     * Warning before bedtime. It mirrors startNotimeAlarm and uses the same click events.
     */
    public void startSleeptimeAlarm(Activity activity, TimeLimitsModel model) {
        int iconRes = ResourcesUtils.getDrawableId(MiGameSdk.getInstance().getContext(),
                "migame_icon_protect_alarm_sleeptime");
        final Bundle bundle = new Bundle();
        bundle.putBoolean("isPayLimit", false);
        bundle.putInt("iconRes", iconRes);
        bundle.putString("resultContent", "夜深了，请合理安排游戏时间");
        bundle.putString("descContent", model.getFatigueRemindMsg());
        bundle.putString("btnTitle", "确定");

        final  Activity act = activity;

        showProtectionDialog(activity, bundle, false, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActionTransfor.ActionResult result =
                        (ActionTransfor.ActionResult) v.getTag();

                if (result == ActionTransfor.ActionResult.ACTION_FORWARD) {
                    //前去实名认证
                    Analytics.track(BeanFactory.createClick("165.47.0.1.2538"));
                    openMinorsRealnameManagement(act);
                }else{
                    Log.e("MiGameSDK", "健康策略睡觉时间倒计时[还有五分钟]");
                    dismissDialog(act);
                    Analytics.track(BeanFactory.createClick("165.47.0.1.2537"));
                }
            }
        });
    }
}
