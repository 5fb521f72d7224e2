/*
 * String keys for the view an entry activity hosts. CLASS_KEY is the intent extra name, and the
 * other constants are its values.
 */
package com.xiaomi.mgp.sdk.utils;

/**
 * The keys that choose which view an entry activity hosts.
 */
public class ViewsClassKey {

    /**
     * ActionTransfor puts the chosen view key under this extra.
     */
    public static final String CLASS_KEY = "class_key";
    public static final String KEY_USER_LOGIN_VIEW = "user_login_view";
    public static final String KEY_USER_ACQUIRE_VIEW = "user_acquire_view";
    public static final String KEY_USER_VISITOR_VIEW = "user_visitor_view";
    public static final String KEY_PURCHASE_PAY_VIEW = "purchase_pay_view";
    public static final String KEY_PROTECTION_COMMON = "protection_common";
    public static final String KEY_PROTECTION_COMMON_B = "protection_common_b";
    public static final String KEY_PROTECTION_VISITOR = "protection_visitor";
    public static final String KEY_PROTECTION_REGISTER = "protection_register";
}
