/*
 * Dialog subclass that only forwards its context to BaseDialog.
 */
package com.xiaomi.mgp.sdk.platformsdk.dialog;

import android.content.Context;

public class ResultDialog extends BaseDialog{
    public ResultDialog(Context context) {
        super(context);
    }
}
