/*
 * Dialog subclass that only forwards its context to BaseDialog.
 */
package com.xiaomi.mgp.sdk.platformsdk.dialog;

import android.content.Context;

public class VisitorDialog extends BaseDialog{
    public VisitorDialog(Context context) {
        super(context);
    }
}
