/*
 * Adds nothing to AlertDialog beyond a constructor taking the context.
 */
package com.xiaomi.mgp.sdk.plugins.dialog;

import android.app.AlertDialog;
import android.content.Context;

/**
 * A plain dialog that shows one of the SDK's dialog views as its content.
 */
public class WrapperDialog extends AlertDialog {

    public WrapperDialog(Context context) {
        super(context);
    }
}
