/*
 * Resolves resource ids from dotted names of the form R.type.name and reads strings by those ids.
 * It uses either Resources.getIdentifier or the matching field of the R class named after the
 * context's package, read by reflection. Malformed or unknown names give 0, null or an empty array
 * instead of an exception. The string readers still pass a 0 id on to Resources, which then
 * throws.
 */
package com.xiaomi.mgp.sdk.utils;

import android.content.Context;
import android.text.TextUtils;

import java.lang.reflect.Field;

public class ResourceHelper {

    public static int getIdentifier(Context context, String identifier) {
        if (identifier != null) {
            // The limit of 3 keeps later dots in the name: R.style.Theme.Dark gives type style and
            // name Theme.Dark. The first part is never checked.
            String[] idf = identifier.split("\\.", 3);
            if (idf.length == 3)
                return context.getResources().getIdentifier(idf[2], idf[1], context.getPackageName());
        }
        return 0;
    }

    public static int[] getResourceArray(Context ctx, String name) {
        String[] parts = name.split("\\.", 3);
        if (parts.length != 3) return new int[0];
        Object value = getResourceId(ctx, parts[2], parts[1]);
        // The field must hold an int[]. Naming an int field makes this cast throw
        // ClassCastException, which nothing here catches.
        return (value == null) ? new int[0] : (int[]) value;
    }

    public static int getResource(Context ctx, String name) {
        String[] parts = name.split("\\.", 3);
        if (parts.length != 3) return 0;
        Object value = getResourceId(ctx, parts[2], parts[1]);
        return (value == null) ? 0 : (Integer) value;
    }

    private static Object getResourceId(Context ctx, String fieldName, String className) {
        String rClassName = ctx.getPackageName() + ".R";
        try {
            // Matches the nested class by simple name, such as string, and returns the value of
            // its public static field. Any reflection failure is printed and gives null.
            Class<?>[] classes = Class.forName(rClassName).getClasses();

            for (Class<?> clazz : classes) {
                if (clazz.getSimpleName().equals(className)) {
                    Field[] fields2 = clazz.getFields();
                    for (Field f : fields2) {
                        if (f.getName().equals(fieldName)) {
                            return f.get(null);
                        }
                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;

    }

    public static String getString(Context context, String pathname) {
        return context.getString(getIdentifier(context, "R.string." + pathname));
    }

    public static String getStringByIdentifier(Context context, String identifier) {
        if (context == null || TextUtils.isEmpty(identifier))
            return null;
        int id = getIdentifier(context, identifier);
        return context.getResources().getString(id);
    }
}
