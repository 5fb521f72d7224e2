/*
 * Decides whether a dialog may still be shown on a context.
 */
package com.xiaomi.mgp.sdk.plugins.utils;

import android.app.Activity;
import android.content.Context;

public class DialogUtils {

    /** A dialog may show on the context unless it is an activity that is closing. */
    public static boolean checkContext(Context context) {
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            // An activity that is finishing or destroyed fails the check, since a dialog on it
            // cannot be shown.
            return !activity.isFinishing() && !activity.isDestroyed();
        }
        // Any context that is not an activity passes as long as it is not null.
        return context != null;
    }
}
