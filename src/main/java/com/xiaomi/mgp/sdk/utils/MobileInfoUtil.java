/*
 * Reads the device ID and the subscriber ID from the TelephonyManager. Each method returns an
 * empty string instead of null when the value is absent or the lookup throws.
 */
package com.xiaomi.mgp.sdk.utils;

import android.content.Context;
import android.telephony.TelephonyManager;

public class MobileInfoUtil {
    public MobileInfoUtil() {
    }

    public static final String getIMEI(Context context) {
        String deviceId;
        String result = "";

        // Any exception is caught here, including one from the cast or from a missing phone
        // permission, and "" is returned.
        try {
            deviceId = ((TelephonyManager)context.getSystemService("phone")).getDeviceId();
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }

        // A null ID is turned into "", so callers never receive null.
        if(deviceId != null) {
            result = deviceId;
        }

        return result;
    }

    public static String getIMSI(Context context) {
        String subscriberId;
        String result = "";

        try {
            subscriberId = ((TelephonyManager)context.getSystemService("phone")).getSubscriberId();
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }

        if(subscriberId != null) {
            result = subscriberId;
        }

        return result;
    }
}
