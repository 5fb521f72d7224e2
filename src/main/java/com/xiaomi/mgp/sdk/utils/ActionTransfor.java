/*
 * Links a request to its reply across screens. The caller's callback is stored under the
 * DataAction's id, and the action goes to the target activity in the intent. When that screen
 * posts the action back, the callback with the same id is removed from the map and called.
 */
package com.xiaomi.mgp.sdk.utils;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

/**
 * Starts a screen with a DataAction and hands its answer to the callback that waits for it, once.
 */
public class ActionTransfor {

    public enum ActionResult {
        ACTION_OK, ACTION_CANCEL, ACTION_FORWARD
    }

    /**
     * Static and unsynchronized, so entries live as long as the process and outlive the activities
     * that made them.
     */
    private static final Map<String, ActionTransforCallback> callbacks = new HashMap<>();

    public static void post_action_request(Activity activity, String classKey, Class<?> activityClass, DataAction action, ActionTransforCallback callback) {
        // Registered before startActivity, so even an early response finds its callback.
        callbacks.put(action.id, callback);
        Bundle actionBundle = new Bundle();
        actionBundle.putParcelable("action_request", action);
        Intent intent = new Intent(activity, activityClass);
        intent.putExtra(ViewsClassKey.CLASS_KEY, classKey);
        // The action travels inside a nested bundle under "action_bundle", keyed "action_request".
        intent.putExtra("action_bundle", actionBundle);
        activity.startActivity(intent);
    }

    public static void post_action_response(Activity activity, DataAction action) {
        // Removing the callback makes it fire at most once. A second response with the same id, or
        // an unknown id, is ignored. An action that never gets a response leaves its callback in
        // the map.
        ActionTransforCallback callback = callbacks.remove(action.id);
        if (callback != null) {
            callback.onAction(activity, action);
        }
    }
}
