/*
 * Shows a dialog that cannot be cancelled and sends the player to the real-name page. It then asks
 * the server again for the player's age and reports back through OnAuthListener. The go button
 * stays on screen until the page reports back through ActionTransfor. Only then is the dialog
 * dismissed and readAge run. readAge makes the request on the SDK thread pool and delivers the
 * result on the main thread. The close button only reports onAuthClose.
 */
package com.xiaomi.mgp.sdk.plugins.protection.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.xiaomi.mgp.sdk.MiGameSdk;
import com.xiaomi.mgp.sdk.plugins.login.MiGameUser;
import com.xiaomi.mgp.sdk.plugins.protection.RealnameProxy;
import com.xiaomi.mgp.sdk.plugins.protection.activity.ProtectionActivity;
import com.xiaomi.mgp.sdk.utils.ActionTransfor;
import com.xiaomi.mgp.sdk.utils.ActionTransforCallback;
import com.xiaomi.mgp.sdk.utils.DataAction;
import com.xiaomi.mgp.sdk.utils.ResourceHelper;
import com.xiaomi.mgp.sdk.utils.SdkUtils;
import com.xiaomi.mgp.sdk.utils.ViewsClassKey;
import com.xiaomi.mgp.sdk.utils.net.RequestResult;

/**
 * Tells the player that real-name verification is needed (type 0) or must be completed (type 1)
 * and opens the real-name page through ProtectionCommonViewB. When the page is done or closed, the
 * player's age is read from the server again.
 */
public class AuthDialog {

    /**
     * Exactly one method is called per dialog: success with the adult flag, failure, or close.
     */
    public interface OnAuthListener {
        void onAuthSuccess(boolean isAdult);

        void onAuthFailed();

        void onAuthClose();
    }

    private final Context context;
    private final int type;
    private final MiGameUser user;
    private final OnAuthListener listener;
    /**
     * Set in show and read in the page callback, so show must run before that callback can fire.
     */
    private AlertDialog dialog;

    public AuthDialog(Context context, int type, MiGameUser user, OnAuthListener listener) {
        this.context = context;
        this.type = type;
        this.user = user;
        this.listener = listener;
    }

    public void show() {
        // Any type other than 0 shows the unfinished message. Not cancellable, so back and outside
        // taps cannot end the dialog without one of the buttons.
        dialog = new AlertDialog.Builder(context)
                .setTitle(ResourceHelper.getString(context, "migame_uc_item_realname_manager"))
                .setMessage(ResourceHelper.getString(context, type == 0 ? "migame_realname_needed" : "migame_realname_unfinished"))
                .setCancelable(false)
                .setPositiveButton(ResourceHelper.getString(context, "migame_realname_go"), null)
                .setNegativeButton(ResourceHelper.getString(context, "migame_close"), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        listener.onAuthClose();
                    }
                })
                .show();
        // The listener is attached after show(), because getButton is null before then. Replacing
        // the positive button's handler this way also stops AlertDialog from dismissing the dialog
        // on click, so it stays up while the page is open.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(android.view.View v) {
                // The context must be an Activity here, or this cast throws.
                ActionTransfor.post_action_request((Activity) context, ViewsClassKey.KEY_PROTECTION_COMMON_B,
                        ProtectionActivity.class, new DataAction(null), new ActionTransforCallback() {
                            @Override
                            public void onAction(Activity activity, DataAction action) {
                                // Dismissed only once the page reports back, so the player cannot
                                // reach the game between the page and the age check.
                                dialog.dismiss();
                                readAge();
                            }
                        });
            }
        });
    }

    private void readAge() {
        SdkUtils.getThreadPool().submit(new Runnable() {
            @Override
            public void run() {
                // Blocking network request, which is why it runs on the pool thread and not the
                // main thread.
                final RequestResult result = RealnameProxy.requestVerify(user);
                MiGameSdk.getInstance().runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        if (result != null && result.getmApiCode() == 1) {
                            // Only API code 1 counts as success. Age 18 and over is an adult: 17
                            // gives false, and a missing age reads as 0 and gives false. A null
                            // result or any other code reports failure.
                            listener.onAuthSuccess(result.getmResponseJson().optInt("age") >= 18);
                        } else {
                            listener.onAuthFailed();
                        }
                    }
                });
            }
        });
    }
}
