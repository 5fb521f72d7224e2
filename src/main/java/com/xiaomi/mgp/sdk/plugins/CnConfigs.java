/*
 * Holds the remote SDK configuration: login channels, tourist bind-tip intervals, privacy popup
 * flags, dialog tip objects and the server time. The constructor sets the defaults and empty
 * collections, and parseData fills them from a server JSON reply. The getters return the live
 * collections, so callers see later parse results, and any changes callers make land in the config
 * itself.
 */
package com.xiaomi.mgp.sdk.plugins;

import android.text.TextUtils;

import com.xiaomi.mgp.sdk.plugins.helper.MiChannel;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class CnConfigs implements Serializable {
    /**
     * Set to true in the constructor and never changed by parseData.
     */
    private final boolean isPrivacyRequestConfig;
    private final List<MiChannel> mobileChannels;
    private final List<Integer> bindTipIntervals;
    private final Map<String, JSONObject> dialogConfigTips;
    /**
     * Stays 0 until parseData reads a value. CnConfigsManager treats 0 as no server time.
     */
    private long serverNowTime;
    private boolean isRealnameNotifyConfig;
    private boolean isMinorGuardianConfig;

    /**
     * 初始化默认的配置
     */
    public CnConfigs() {
        isPrivacyRequestConfig = true;
        isRealnameNotifyConfig = false;
        isMinorGuardianConfig = false;

        mobileChannels = new ArrayList<>();
        bindTipIntervals = new ArrayList<>();
        dialogConfigTips = new HashMap<>();
    }

    //#region Getter
    public List<Integer> getBindTipIntervals() {
        return bindTipIntervals;
    }

    public Map<String, JSONObject> getDialogConfigTips() {
        return dialogConfigTips;
    }

    public List<MiChannel> getMobileChannels() {
        return mobileChannels;
    }

    public long getServerNowTime() {
        return serverNowTime;
    }

    public boolean isMinorGuardianConfig() {
        return isMinorGuardianConfig;
    }

    public boolean isPrivacyRequestConfig() {
        return isPrivacyRequestConfig;
    }

    public boolean isRealnameNotifyConfig() {
        return isRealnameNotifyConfig;
    }
    //#endregion

    /**
     * 解析配置数据
     *
     * @param object 配置数据
     */
    public void parseData(JSONObject object) {
        if (object == null) {
            return;
        }

        try {
            // optLong yields 0 when the key is missing.
            serverNowTime = object.optLong("serverNowTime");

            JSONArray loginArray = object.optJSONArray("loginConfig");
            if (loginArray != null) {
                // Entries are appended rather than replaced, so parsing a second reply into the
                // same object duplicates channels and intervals.
                for (int i = 0; i < loginArray.length(); i++) {
                    JSONObject item = loginArray.optJSONObject(i);
                    MiChannel mobileChannel = new MiChannel("LOGIN_TYPES", item);
                    mobileChannels.add(mobileChannel);
                }
            }

            JSONArray retryArray = object.optJSONArray("touristBindTip");
            if (retryArray != null) {
                for (int i = 0; i < retryArray.length(); i++) {
                    JSONObject item = retryArray.optJSONObject(i);
                    // An element that is not an object makes item null. The resulting
                    // NullPointerException lands in the outer catch and leaves the later sections
                    // unparsed.
                    int tipMinute = item.optInt("tipMinute");
                    bindTipIntervals.add(tipMinute);
                }
            }

            JSONArray privacyPopupArray = object.optJSONArray("privacyPopup");
            if (privacyPopupArray != null) {
                for (int i = 0; i < privacyPopupArray.length(); i++) {
                    // Flags only switch on here. "init" enables the real-name notice, "14thyoung"
                    // enables the minor guardian notice, and other strings are ignored.
                    String item = privacyPopupArray.optString(i);

                    if (TextUtils.equals("init", item)) {
                        isRealnameNotifyConfig = true;
                    }

                    if (TextUtils.equals("14thyoung", item)) {
                        isMinorGuardianConfig = true;
                    }
                }
            }

            //实名认证提示
            JSONArray realNameTipArray = object.optJSONArray("realNameTip");
            // At least two entries are required. The first is stored as the verify tip and the
            // second as the decline tip, and any extra entries are ignored.
            if (realNameTipArray != null && realNameTipArray.length() >= 2) {
                JSONObject verifyTip = realNameTipArray.optJSONObject(0);
                JSONObject declineTip = realNameTipArray.optJSONObject(1);
                dialogConfigTips.put("rn_verifyTip", verifyTip);
                dialogConfigTips.put("rn_declineTip", declineTip);
            }

            //未成年人提醒
            JSONArray minorTipArray = object.optJSONArray("fourteenYoungTip");
            if (minorTipArray != null && minorTipArray.length() >= 2) {
                JSONObject verifyTip = minorTipArray.optJSONObject(0);
                JSONObject declineTip = minorTipArray.optJSONObject(1);
                dialogConfigTips.put("minor_verifyTip", verifyTip);
                dialogConfigTips.put("minor_declineTip", declineTip);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
