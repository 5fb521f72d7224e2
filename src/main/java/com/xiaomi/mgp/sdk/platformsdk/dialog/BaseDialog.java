/*
 * A plain Dialog subclass that adds nothing beyond a constructor taking the context.
 */
package com.xiaomi.mgp.sdk.platformsdk.dialog;

import android.app.Dialog;
import android.content.Context;

/**
 * The platform account's dialogs.
 */
public class BaseDialog extends Dialog {

    public BaseDialog(Context context) {
        super(context);
    }
}
