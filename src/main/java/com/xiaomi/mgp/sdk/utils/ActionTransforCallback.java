/*
 * Receives the answered DataAction together with the activity that posted it.
 */
package com.xiaomi.mgp.sdk.utils;

import android.app.Activity;

public interface ActionTransforCallback {

    void onAction(Activity activity, DataAction action);
}
