/*
 * Reads and writes one boolean flag under the key "pref_pay_order_key" through the
 * SharedPreferencesUtil singleton. getStatus reports false until saveStatus has stored a value.
 */
package com.xiaomi.mgp.sdk.utils;

public class PayOrderUtils {
    private static final String PREF_PAY_ORDER_KEY = "pref_pay_order_key";

    public PayOrderUtils() {
    }

    public static boolean getStatus() {
        return SharedPreferencesUtil.getInstance().getBoolean("pref_pay_order_key", false);
    }

    public static void saveStatus(boolean status) {
        SharedPreferencesUtil.getInstance().saveBoolean("pref_pay_order_key", status);
    }
}
