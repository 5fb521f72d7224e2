/*
 * Maps a bare resource name and a fixed type to its id in the app's own package through
 * Resources.getIdentifier, with one public method per type. Unknown names give 0, which getString
 * then passes to Resources, where it throws NotFoundException.
 */
package com.xiaomi.mgp.sdk.utils;

import android.content.Context;

public class ResourcesUtils {
    /**
     * anim资源
     */
    public static int getAnimId(Context context, String name) {
        return getResourceIdentifier(context, name, "anim");
    }

    /**
     * color资源
     */
    public static int getColorId(Context context, String name) {
        return getResourceIdentifier(context, name, "color");
    }

    /**
     * drawable资源
     */
    public static int getDrawableId(Context context, String name) {
        return getResourceIdentifier(context, name, "drawable");
    }

    /**
     * layout资源
     */
    public static int getLayoutId(Context context, String name) {
        return getResourceIdentifier(context, name, "layout");
    }

    /**
     * string资源
     */
    public static int getStringId(Context context, String name) {
        return getResourceIdentifier(context, name, "string");
    }

    public static String getString(Context context, String id) {
        int resId = getStringId(context, id);
        // Expects a bare name such as app_name, not the R.string.app_name form that
        // ResourceHelper.getIdentifier takes.
        return context.getResources().getString(resId);
    }

    /**
     * style资源
     */
    public static int getStyleId(Context context, String name) {
        return getResourceIdentifier(context, name, "style");
    }

    /**
     * id资源
     */
    public static int getViewId(Context context, String name) {
        return getResourceIdentifier(context, name, "id");
    }

    /**
     * 获取资源ID
     */
    private static int getResourceIdentifier(Context context, String name, String type) {
        // getIdentifier searches by name at run time and returns 0 rather than throwing when
        // nothing matches.
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }
}
