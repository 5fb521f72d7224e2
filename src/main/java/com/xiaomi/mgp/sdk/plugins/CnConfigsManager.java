/*
 * Process-wide access point for the remote configuration and the privacy consent state.
 * initConfigs must run before any getter, because every getter dereferences mConfigs. It creates a
 * fresh CnConfigs and starts a background fetch whose reply is parsed into that object, so getters
 * return defaults until the fetch completes. The need-flags combine server config with
 * SharedPreferences states. updatePrivacyStatus reports acceptance to the server until two reports
 * have succeeded.
 */
package com.xiaomi.mgp.sdk.plugins;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.xiaomi.mgp.sdk.MiGameSdk;
import com.xiaomi.mgp.sdk.activity.WebviewActivity;
import com.xiaomi.mgp.sdk.constants.UrlPath;
import com.xiaomi.mgp.sdk.plugins.helper.MiChannel;
import com.xiaomi.mgp.sdk.plugins.login.MiToken;
import com.xiaomi.mgp.sdk.plugins.utils.DeviceHelper;
import com.xiaomi.mgp.sdk.utils.HttpSender;
import com.xiaomi.mgp.sdk.utils.SdkUtils;
import com.xiaomi.mgp.sdk.utils.SharedPreferencesUtil;

import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class CnConfigsManager {
    private static CnConfigsManager mInstance;
    /**
     * Mirrors the persisted "privacy_update_count" and is reloaded from preferences on each
     * updatePrivacyStatus call.
     */
    private static int privacyCounter;
    private CnConfigs mConfigs;

    // #region Internal Public
    /**
     * 获取配置数据
     */
    private void getData() {
        long appId = MiGameSdk.getInstance().getAppId();

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("appid", appId);
            jsonObject.put("sdkVersion", "1.8.3");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The request runs on the SDK thread pool, so parseData writes into the config from a
        // worker thread.
        SdkUtils.getThreadPool().submit(new Runnable() {
            @Override
            public void run() {
                // A null or empty reply is logged and leaves the defaults in place.
                String content = HttpSender.httpSyncPost(UrlPath.getInstance().fetchConfigs(), jsonObject);
                if (TextUtils.isEmpty(content)) {
                    Log.e("MiGameSDK", "配置数据获取失败");
                    return;
                }

                try {
                    JSONObject object = new JSONObject(content);
                    // mConfigs is read when the reply arrives, so if initConfigs ran again
                    // meanwhile, the data goes into the newer object.
                    mConfigs.parseData(object);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }
    // #endregion

    // #region API
    /**
     * 获取该类的唯一实例
     *
     * @return Its instance
     */
    public static CnConfigsManager getInstance() {
        // Lazy creation without synchronization. The first caller creates the shared instance.
        if (mInstance == null) {
            mInstance = new CnConfigsManager();
        }

        return mInstance;
    }

    /**
     * 浏览隐私H5页
     *
     * @param context 上下文
     */
    public void browsePrivacyH5(Context context) {
        Intent intent = new Intent(context, WebviewActivity.class);
        intent.putExtra("url", UrlPath.getInstance().getPrivacyDetailsPage());
        context.startActivity(intent);
    }

    //#region Getter
    public List<Integer> getBindTipIntervals() {
        return mConfigs.getBindTipIntervals();
    }

    /**
     * 获取服务器的时间
     *
     * @return 当前的服务器(毫秒数)
     */
    public long getCurrentTime() {
        long serverNowTime = mConfigs.getServerNowTime();
        // Falls back to the device clock when no server time has been parsed. Otherwise it returns
        // the same stored snapshot on every call rather than a running clock.
        return serverNowTime == 0 ? System.currentTimeMillis() : serverNowTime;
    }

    public Map<String, JSONObject> getDialogTips() {
        return mConfigs.getDialogConfigTips();
    }

    public List<MiChannel> getMobileChannels() {
        return mConfigs.getMobileChannels();
    }

    /**
     * 初始化配置
     */
    public void initConfigs() {
        mConfigs = new CnConfigs();
        getData();
    }

    /**
     * 是否要求用户认证未成年人
     *
     * @return result
     */
    public boolean isMinorGuardianNeeded() {
        // Both conditions must hold: the server flag, and the stored minor_guardian_state, which
        // counts as true when it was never saved.
        boolean isNeed = mConfigs.isMinorGuardianConfig();
        if (!isNeed) {
            return false;
        }

        return SharedPreferencesUtil.getInstance().getBoolean("minor_guardian_state", true);
    }

    /**
     * 隐私是否被用户同意
     *
     * @return result
     */
    public boolean isPrivacyAccepted() {
        return SharedPreferencesUtil.getInstance().getBoolean("privacy_accept_state", false);
    }

    /**
     * 是否要求用户实名认证
     *
     * @return result
     */
    public boolean isRealnameNeeded() {
        boolean isNeed = mConfigs.isRealnameNotifyConfig();
        if (!isNeed) {
            return false;
        }

        // Same rule as the minor check: the server flag and the stored realname_notify_state,
        // which defaults to true.
        return SharedPreferencesUtil.getInstance().getBoolean("realname_notify_state", true);
    }

    //#endregion

    /**
     * 刷新隐私状态
     */
    public void updatePrivacyStatus(boolean isAccept) {
        // Only acceptance is reported, so the authorization value built below is always 1.
        if (!isAccept) {
            return;
        }

        // 只上传两次，都同意
        privacyCounter = SharedPreferencesUtil.getInstance().getInt("privacy_update_count", 0);
        // For example, a stored count of 1 still sends a report. On success it becomes 2, and
        // later calls return here.
        if (privacyCounter >= 2) {
            return;
        }

        MiToken token = MiToken.getInstance();

        long userId = 0;
        String serverToken = "";

        // With no token, userId stays 0 and serverToken stays "", so both are omitted from the
        // request below.
        if (token != null) {
            // 如果没登录，就是没有数据
            userId = token.getUserId();
            serverToken = token.getServerToken();
        }

        long appId = MiGameSdk.getInstance().getAppId();

        // 授权情况,1是授权,2是不授权
        int authorization = isAccept ? 1 : 2;

        JSONObject jsonObject = new JSONObject();
        try {
            if (userId != 0) {
                jsonObject.put("userId", userId);
            }
            if (!TextUtils.isEmpty(serverToken)) {
                jsonObject.put("token", serverToken != null ? serverToken : "");
            }

            jsonObject.put("appid", appId);
            jsonObject.put("collectAuthorization", authorization);
            DeviceHelper.deviceStamp(jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        final JSONObject params = jsonObject;
        SdkUtils.getThreadPool().submit(new Runnable() {
            @Override
            public void run() {
                // The counter increases only when the API code is 1. A failed report is not
                // counted, so the next acceptance call sends it again.
                if (HttpSender.syncPostForResult(UrlPath.getInstance().reportPrivacyUrl(), params).getmApiCode() == 1) {
                    Log.e("MiGameSDK", "update privacy success");
                    privacyCounter++;
                    SharedPreferencesUtil.getInstance().saveInt("privacy_update_count", privacyCounter);
                }
            }
        });
    }
    // #endregion
}
