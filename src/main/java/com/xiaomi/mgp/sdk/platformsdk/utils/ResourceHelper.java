/*
 * Resolves Android resources from dotted names of the form "X.type.name", where the second part is
 * the resource type and the third is the entry name. getIdentifier asks Resources for the id
 * within the app package. getResource and getResourceArray instead reflect over the package's
 * generated R class through getResourceId. getString and getStringByIdentifier build on
 * getIdentifier to return text.
 */
package com.xiaomi.mgp.sdk.platformsdk.utils;

import android.content.Context;
import android.text.TextUtils;

import java.lang.reflect.Field;

public class ResourceHelper {
    /**
     * 根据传递过来的resoucehId获取string，anim,layout,drawable 等multi.xx.xx格式的ID
     */
    public static int getIdentifier(Context context, String resourceId) {

        if (null == resourceId) {
            return 0;
        }
        // The limit of 3 keeps any further dots in the name part. For example,
        // "R.string.pf_tips_network_error" gives ["R", "string", "pf_tips_network_error"]. Fewer
        // than three parts returns 0, which Android treats as no resource.
        String[] values = resourceId.split("\\.", 3);
        if (values.length == 3) {
            return context.getResources().getIdentifier(values[2], values[1], context.getPackageName());
        }
        return 0;
    }

    /**
     * 根据传递过来的resoucehName获取 Array资源的IDs
     */
    public static int[] getResourceArray(Context context, String resourceName) {
        String[] values = resourceName.split("\\.", 3);
        if (values.length == 3) {
            Object value = getResourceId(context, values[2], values[1]);
            if (value == null) {
                return new int[]{};
            } else {
                // The matched field must hold an int[], or this cast throws ClassCastException.
                return (int[]) value;
            }

        }
        return new int[]{};
    }

    /**
     * 根据传递过来的resoucehName获取 资源的IDs
     */
    public static int getResource(Context context, String resourceName) {
        String[] values = resourceName.split("\\.", 3);
        if (values.length == 3) {
            Object value = getResourceId(context, values[2], values[1]);
            if (value == null) {
                return 0;
            } else {
                // The matched field must hold an Integer, such as a plain resource id, or this
                // cast throws.
                return (Integer) value;
            }

        }
        return 0;
    }

    /**
     * Looks in the nested class named type of the app package's R class and returns the static
     * value of field name. It returns null when nothing matches or when reflection fails.
     */
    private static Object getResourceId(Context context, String name,
                                        String type) {
        String pkgName = context.getPackageName();
        String className = pkgName + ".R";
        Class<?> cls;
        Object id = null;
        try {
            cls = Class.forName(className);
            // getClasses lists the public nested classes of R, such as string or layout. The first
            // field whose name matches is returned.
            for (Class<?> c : cls.getClasses()) {
                if (c.getSimpleName().equals(type)) {
                    for (Field f : c.getFields()) {
                        if (f.getName().equals(name)) {
                            id = f.get(null);
                            return id;
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return id;
    }

    public static String getString(Context mContext, String arg) {
        // When the name is unknown, getIdentifier yields 0, and Context.getString then throws
        // Resources.NotFoundException.
        return mContext.getString(getIdentifier(mContext, "R.string." + arg));
    }

    public static String getStringByIdentifier(Context context, String id) {
        // Returns null for a null context or an empty id. Otherwise the id must be a full
        // three-part name such as "R.string.x".
        if (context == null || TextUtils.isEmpty(id)) {
            return null;
        } else {
            int stringId = ResourceHelper.getIdentifier(context, id);
            return context.getResources().getString(stringId);
        }
    }
}
