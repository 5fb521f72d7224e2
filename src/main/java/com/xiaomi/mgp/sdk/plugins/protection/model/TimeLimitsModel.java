/*
 * Reads the fatigue status and message out of one play-time answer. The json must not be null.
 */
package com.xiaomi.mgp.sdk.plugins.protection.model;

import org.json.JSONObject;

/**
 * The server's answer to a minor's play-time report: the fatigue status (1 playing, 2 and 4
 * warnings, 3 and 5 stops) and its message.
 */
public class TimeLimitsModel {

    private final int fatigueRemindStatus;
    private final String fatigueRemindMsg;

    public TimeLimitsModel(JSONObject json) {
        // optInt gives 0 when the field is missing, a value outside the listed statuses.
        fatigueRemindStatus = json.optInt("fatigueRemindStatus");
        fatigueRemindMsg = json.optString("fatigueRemindMsg");
    }

    public int getFatigueRemindStatus() {
        return fatigueRemindStatus;
    }

    public String getFatigueRemindMsg() {
        return fatigueRemindMsg;
    }
}
