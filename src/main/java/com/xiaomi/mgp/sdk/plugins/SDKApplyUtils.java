/*
 * Opens ProtectionActivity under the registration key through ActionTransfor. When the player
 * answers, it closes that activity and tells the callback whether they accepted or refused. Only
 * an ACTION_OK result counts as acceptance.
 */
package com.xiaomi.mgp.sdk.plugins;

import android.app.Activity;
import android.content.Context;

import com.xiaomi.mgp.sdk.plugins.listener.OnApplyRealnameCallback;
import com.xiaomi.mgp.sdk.plugins.protection.activity.ProtectionActivity;
import com.xiaomi.mgp.sdk.utils.ActionTransfor;
import com.xiaomi.mgp.sdk.utils.ActionTransforCallback;
import com.xiaomi.mgp.sdk.utils.DataAction;
import com.xiaomi.mgp.sdk.utils.SharedPreferencesUtil;
import com.xiaomi.mgp.sdk.utils.ViewsClassKey;

/**
 * Asks the player, on the real-name registration prompt, to agree to the real-name check.
 * Declining also stops the question at later checks, which CnConfigsManager.isRealnameNeeded reads.
 */
public class SDKApplyUtils {

    public static void applyRealnameAuth(Context context, final OnApplyRealnameCallback callback) {
        // The cast means context must be an Activity; any other Context throws ClassCastException.
        ActionTransfor.post_action_request((Activity) context, ViewsClassKey.KEY_PROTECTION_REGISTER, ProtectionActivity.class,
                new DataAction(null), new ActionTransforCallback() {
                    @Override
                    public void onAction(Activity activity, DataAction action) {
                        // The prompt is finished before either callback runs, so the callback acts
                        // with the prompt already closing.
                        activity.finish();
                        if (action.result == ActionTransfor.ActionResult.ACTION_OK) {
                            callback.onApplyRealnameAccepted();
                        } else {
                            // Every result other than ACTION_OK writes this flag before calling
                            // the decline callback.
                            SharedPreferencesUtil.getInstance().saveBoolean("realname_notify_state", false);
                            callback.onApplyRealnameDeclined();
                        }
                    }
                });
    }
}
