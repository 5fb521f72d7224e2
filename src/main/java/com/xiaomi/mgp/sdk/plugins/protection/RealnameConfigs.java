package com.xiaomi.mgp.sdk.plugins.protection;

import android.util.Log;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Real-name settings parsed once from the server's JSON; a null config throws
 * IllegalArgumentException.
 */
public class RealnameConfigs {
    public final static int CHECK_P_LOGIN = 1;
    public final static int CHECK_P_PAY = 2;

    private String bizId;

    private ArrayList<Integer> identitySupports = new ArrayList<>();

    private boolean identityChangeable;

    /**
     * 登录检测是否需要实名
     */
    private boolean loginCheckEnable = false;
    private boolean loginCheckDialogEnable = false;
    private boolean loginCheckMust = false;
    private boolean loginCheckEveryTime = true;


    /**
     * 支付检测是否需要实名
     */
    private boolean payCheckEnable = false;
    private boolean payCheckDialogEnable = false;
    private boolean payCheckMust = false;
    private boolean payCheckEveryTime = true;

    /**
     * 是否可以心跳上报
     */
    private boolean heartbeatEnable;

    public RealnameConfigs(JSONObject realNameCfg) {
        if (realNameCfg == null) {
            throw new IllegalArgumentException("realname config data can not be null");
        }

        // 获取实名类型。
        JSONArray jarrayIdentitySupports = realNameCfg.optJSONArray("realNameType");
        if (jarrayIdentitySupports != null) {
            // The list is always empty in a new instance, so this clear changes nothing.
            if (!identitySupports.isEmpty()) {
                identitySupports.clear();
            }

            for (int i = 0; i < jarrayIdentitySupports.length(); i++) {
                // optInt turns non-numeric entries into 0 instead of failing.
                identitySupports.add(jarrayIdentitySupports.optInt(i));
            }
        }

         // 获取实名是否可以切换。
        identityChangeable = realNameCfg.optBoolean("bindLimit");

        JSONArray jarrayCheckItem = realNameCfg.optJSONArray("promptPositionList");
        if (jarrayCheckItem != null) {
            for (int i = 0; i < jarrayCheckItem.length(); ++i) {
                // Items are applied in order, so a later item for the same position overwrites an
                // earlier one. Null items are logged and skipped.
                parseCheckItem(jarrayCheckItem.optJSONObject(i));
            }
        }

        heartbeatEnable = realNameCfg.optInt("heartStatus") ==  1;

        this.bizId = realNameCfg.optString("bizId");
    }

    private void parseCheckItem(JSONObject checkItem) {
        if (checkItem == null) {
            Log.e("MiGameSDK", "RealnameConfigs checkItem can not be null");
            return;
        }

        // Only positions 1 (login) and 2 (pay) are used; any other position is ignored.
        int checkPosition = checkItem.optInt("tipPosition");

        int checkMode = checkItem.optInt("checkType");

        int checkTime = checkItem.optInt("checkTime");

        if (checkPosition == CHECK_P_LOGIN) {
            this.loginCheckEnable = true;
            // Only checkTime 2 means every time; any other value, including a missing key (0),
            // turns it off. The field's default of true holds only when no item exists for that
            // position.
            this.loginCheckEveryTime = (checkTime == 2);

            // Mode 1 means dialog and mandatory, mode 2 means dialog but optional. Any other mode
            // still sets the check enabled, but with no dialog.
            switch (checkMode) {
                case 1:
                    this.loginCheckDialogEnable = true;
                    this.loginCheckMust = true;
                    break;

                case 2:
                    this.loginCheckDialogEnable = true;
                    this.loginCheckMust = false;
                    break;

                default:
                    this.loginCheckDialogEnable = false;
                    this.loginCheckMust = false;
                    break;
            }
        }

        if (checkPosition == CHECK_P_PAY) {
            this.payCheckEnable = true;
            this.payCheckEveryTime = (checkTime == 2);

            switch (checkMode) {
                case 1:
                    this.payCheckDialogEnable = true;
                    this.payCheckMust = true;
                    break;

                case 2:
                    this.payCheckDialogEnable = true;
                    this.payCheckMust = false;
                    break;

                default:
                    this.payCheckDialogEnable = false;
                    this.payCheckMust = false;
                    break;
            }
        }
    }

    public String getBizId() {
        return bizId;
    }

    /**
     * Returns the internal list itself, so changes by the caller alter this config.
     */
    public ArrayList<Integer> getIdentitySupports() {
        return identitySupports;
    }

    public boolean isHeartbeatEnable() {
        return heartbeatEnable;
    }

    public boolean isIdentityChangeable() {
        return identityChangeable;
    }

    public boolean isLoginCheckDialogEnable() {
        return loginCheckDialogEnable;
    }

    public boolean isLoginCheckEnable() {
        return loginCheckEnable;
    }

    public boolean isLoginCheckEveryTime() {
        return loginCheckEveryTime;
    }

    public boolean isLoginCheckMust() {
        return loginCheckMust;
    }

    public boolean isPayCheckDialogEnable() {
        return payCheckDialogEnable;
    }

    public boolean isPayCheckEnable() {
        return payCheckEnable;
    }

    public boolean isPayCheckEveryTime() {
        return payCheckEveryTime;
    }

    public boolean isPayCheckMust() {
        return payCheckMust;
    }

    @Override
    public String toString() {
        return "RealnameConfigs{" +
                "identitySupports=" + identitySupports +
                ", identityChangeable=" + identityChangeable +
                ", loginCheckEnable=" + loginCheckEnable +
                ", loginCheckDialogEnable=" + loginCheckDialogEnable +
                ", loginCheckMust=" + loginCheckMust +
                ", loginCheckEveryTime=" + loginCheckEveryTime +
                ", payCheckEnable=" + payCheckEnable +
                ", payCheckDialogEnable=" + payCheckDialogEnable +
                ", payCheckMust=" + payCheckMust +
                ", payCheckEveryTime=" + payCheckEveryTime +
                ", heartbeatEnable=" + heartbeatEnable +
                ", bizId='" + bizId + '\'' +
                '}';
    }
}
