/*
 * Dialog subclass that only forwards its context to BaseDialog.
 */
package com.xiaomi.mgp.sdk.platformsdk.dialog;

import android.content.Context;

public class QuitDialog extends BaseDialog{
    public QuitDialog(Context context) {
        super(context);
    }
}
