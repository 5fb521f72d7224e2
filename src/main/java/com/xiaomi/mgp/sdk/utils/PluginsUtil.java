/*
 * Maps integer codes to Android resource ids for icons and display names in three groups (login
 * channels, payment channels and account modules), so callers can look up a drawable or string
 * without knowing resource names. init must run first: it resolves every resource name through
 * ResourceHelper.getIdentifier and fills the seven static maps. Each getter returns the entry for
 * its key, or the entry under a fixed default key when the code is not present. Before init runs
 * the maps are empty, so the default lookup yields null, and unboxing it to int throws
 * NullPointerException.
 */
package com.xiaomi.mgp.sdk.utils;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class PluginsUtil {
    /**
     * Channel code to drawable id. This map shares its key set (1, 4, 5, 9, 10, 13, 23, 24, 25,
     * 100, 101) with sNames and sIconsSmall.
     */
    private static Map<Integer, Integer> sIcons = new HashMap<>();
    private static Map<Integer, Integer> sNames = new HashMap<>();
    /**
     * The payment maps use their own key set (1, 4, 11, 26), separate from the login channel keys.
     */
    private static Map<Integer, Integer> sPayIcons = new HashMap<>();
    private static Map<Integer, Integer> sPayNames = new HashMap<>();
    /**
     * The module maps are keyed 7001 to 7004.
     */
    private static Map<Integer, Integer> sModuleIcons = new HashMap<>();
    private static Map<Integer, Integer> sModuleNames = new HashMap<>();
    private static Map<Integer, Integer> sIconsSmall = new HashMap<>();

    /**
     * An unknown channel falls back to key 100, which init maps to the same drawable as key 101.
     * For example, getIcon(7) returns the key 100 id.
     */
    public static int getIcon(int channel) {
        if (sIcons.containsKey(channel)) {
            return sIcons.get(channel);
        }
        return sIcons.get(100);
    }

    /**
     * An unknown module falls back to key 7001. For example, getModuleIcon(7005) returns the id
     * stored under 7001.
     */
    public static int getModuleIcon(int module) {
        if (sModuleIcons.containsKey(module)) {
            return sModuleIcons.get(module);
        }
        return sModuleIcons.get(7001);
    }

    public static int getModuleName(int module) {
        if (sModuleNames.containsKey(module)) {
            return sModuleNames.get(module);
        }
        return sModuleNames.get(7001);
    }

    public static int getName(int channel) {
        if (sNames.containsKey(channel)) {
            return sNames.get(channel);
        }
        return sNames.get(100);
    }

    /**
     * The fallback is payment key 1, not a login key. For example, getPayIcon(5) returns key 1's
     * pay icon even though 5 has a login icon in sIcons.
     */
    public static int getPayIcon(int channel) {
        if (sPayIcons.containsKey(channel)) {
            return sPayIcons.get(channel);
        }
        return sPayIcons.get(1);
    }

    public static int getPayName(int channel) {
        if (sPayNames.containsKey(channel)) {
            return sPayNames.get(channel);
        }
        return sPayNames.get(1);
    }

    /**
     * Uses the same fallback key (100) as getIcon, but reads the separate small-icon map.
     */
    public static int getSmallIcon(int channel) {
        if (sIconsSmall.containsKey(channel)) {
            return sIconsSmall.get(channel);
        }
        return sIconsSmall.get(100);
    }

    /**
     * Calling this again puts the same keys again and overwrites the earlier ids, so repeated
     * calls leave each map with the same entries. The context is used only to resolve the
     * "R.type.name" strings.
     */
    public static void init(Context context) {
        sIcons.put(1, ResourceHelper.getIdentifier(context, "R.drawable.migame_login_google"));
        sIcons.put(4, ResourceHelper.getIdentifier(context, "R.drawable.migame_login_weixin"));
        sIcons.put(5, ResourceHelper.getIdentifier(context, "R.drawable.migame_login_qq"));
        sIcons.put(9, ResourceHelper.getIdentifier(context, "R.drawable.migame_login_facebook"));
        sIcons.put(10, ResourceHelper.getIdentifier(context, "R.drawable.migame_login_xiaomi"));
        sIcons.put(13, ResourceHelper.getIdentifier(context, "R.drawable.migame_login_platform"));
        sIcons.put(100, ResourceHelper.getIdentifier(context, "R.drawable.migame_login_visitor"));
        sIcons.put(101, ResourceHelper.getIdentifier(context, "R.drawable.migame_login_visitor"));
        sIcons.put(23, ResourceHelper.getIdentifier(context, "R.drawable.migame_sign_in_mobile"));
        sIcons.put(24, ResourceHelper.getIdentifier(context, "R.drawable.migame_login_line"));
        sIcons.put(25, ResourceHelper.getIdentifier(context, "R.drawable.migame_login_fast"));
        // Keys 1, 23 and 25 reuse the exact drawables from sIcons. The other keys point at the
        // "_s" variants.
        sIconsSmall.put(1, ResourceHelper.getIdentifier(context, "R.drawable.migame_login_google"));
        sIconsSmall.put(4, ResourceHelper.getIdentifier(context, "R.drawable.migame_login_weixin_s"));
        sIconsSmall.put(5, ResourceHelper.getIdentifier(context, "R.drawable.migame_login_qq_s"));
        sIconsSmall.put(9, ResourceHelper.getIdentifier(context, "R.drawable.migame_login_facebook_s"));
        sIconsSmall.put(10, ResourceHelper.getIdentifier(context, "R.drawable.migame_login_xiaomi_s"));
        sIconsSmall.put(13, ResourceHelper.getIdentifier(context, "R.drawable.migame_login_platform_s"));
        sIconsSmall.put(100, ResourceHelper.getIdentifier(context, "R.drawable.migame_login_visitor_s"));
        sIconsSmall.put(101, ResourceHelper.getIdentifier(context, "R.drawable.migame_login_visitor_s"));
        sIconsSmall.put(23, ResourceHelper.getIdentifier(context, "R.drawable.migame_sign_in_mobile"));
        sIconsSmall.put(24, ResourceHelper.getIdentifier(context, "R.drawable.migame_login_line_s"));
        sIconsSmall.put(25, ResourceHelper.getIdentifier(context, "R.drawable.migame_login_fast"));
        sNames.put(1, ResourceHelper.getIdentifier(context, "R.string.migame_channel_google"));
        sNames.put(4, ResourceHelper.getIdentifier(context, "R.string.migame_channel_weixin"));
        sNames.put(5, ResourceHelper.getIdentifier(context, "R.string.migame_channel_qq"));
        sNames.put(9, ResourceHelper.getIdentifier(context, "R.string.migame_channel_facebook"));
        sNames.put(10, ResourceHelper.getIdentifier(context, "R.string.migame_channel_xiaomi"));
        sNames.put(13, ResourceHelper.getIdentifier(context, "R.string.migame_channel_platform"));
        sNames.put(100, ResourceHelper.getIdentifier(context, "R.string.migame_channel_visitor"));
        sNames.put(101, ResourceHelper.getIdentifier(context, "R.string.migame_channel_visitor"));
        // Key 23 takes a sign-in title string instead of a channel string, in line with its
        // sign-in icon above.
        sNames.put(23, ResourceHelper.getIdentifier(context, "R.string.migame_sign_in_title"));
        sNames.put(24, ResourceHelper.getIdentifier(context, "R.string.migame_channel_line"));
        sNames.put(25, ResourceHelper.getIdentifier(context, "R.string.migame_channel_fast"));
        // Only four payment codes are registered, so any other code gets key 1's resources through
        // the getters.
        sPayIcons.put(1, ResourceHelper.getIdentifier(context, "R.drawable.migame_pay_googlepay"));
        sPayIcons.put(4, ResourceHelper.getIdentifier(context, "R.drawable.migame_pay_wepay"));
        sPayIcons.put(11, ResourceHelper.getIdentifier(context, "R.drawable.migame_pay_alipay"));
        sPayIcons.put(26, ResourceHelper.getIdentifier(context, "R.drawable.migame_pay_mipay_new"));
        sPayNames.put(1, ResourceHelper.getIdentifier(context, "R.string.migame_pay_googlepay"));
        sPayNames.put(4, ResourceHelper.getIdentifier(context, "R.string.migame_pay_wepay"));
        sPayNames.put(11, ResourceHelper.getIdentifier(context, "R.string.migame_pay_alipay"));
        sPayNames.put(26, ResourceHelper.getIdentifier(context, "R.string.migame_pay_mipay"));
        sModuleIcons.put(7001, ResourceHelper.getIdentifier(context, "R.drawable.migame_icon_module_binding"));
        sModuleIcons.put(7002, ResourceHelper.getIdentifier(context, "R.drawable.migame_icon_module_modify"));
        sModuleIcons.put(7003, ResourceHelper.getIdentifier(context, "R.drawable.migame_icon_module_realname"));
        sModuleIcons.put(7004, ResourceHelper.getIdentifier(context, "R.drawable.migame_icon_module_link"));
        sModuleNames.put(7001, ResourceHelper.getIdentifier(context, "R.string.migame_uc_item_bind_account"));
        sModuleNames.put(7002, ResourceHelper.getIdentifier(context, "R.string.migame_uc_item_modify_account_password"));
        sModuleNames.put(7003, ResourceHelper.getIdentifier(context, "R.string.migame_uc_item_realname_manager"));
        sModuleNames.put(7004, ResourceHelper.getIdentifier(context, "R.string.migame_uc_item_link_pn"));
    }
}
