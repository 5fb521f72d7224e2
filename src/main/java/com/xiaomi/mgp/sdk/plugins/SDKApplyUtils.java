package com.xiaomi.mgp.sdk.plugins;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.xiaomi.mgp.sdk.plugins.listener.OnApplyRealnameCallback;
import com.xiaomi.mgp.sdk.utils.ResourceHelper;
import com.xiaomi.mgp.sdk.utils.SharedPreferencesUtil;

/**
 * Asks the player to agree to the real-name check. Declining also stops the question at later
 * checks, which CnConfigsManager.isRealnameNeeded reads.
 */
public class SDKApplyUtils {

    public static void applyRealnameAuth(Context context, final OnApplyRealnameCallback callback) {
        new AlertDialog.Builder(context)
                .setMessage(ResourceHelper.getString(context, "migame_realname_apply"))
                .setCancelable(false)
                .setPositiveButton(ResourceHelper.getString(context, "migame_privacy_accept"), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        callback.onApplyRealnameAccepted();
                    }
                })
                .setNegativeButton(ResourceHelper.getString(context, "migame_privacy_decline"), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        SharedPreferencesUtil.getInstance().saveBoolean("realname_notify_state", false);
                        callback.onApplyRealnameDeclined();
                    }
                })
                .show();
    }
}
