package com.xiaomi.mgp.sdk.platformsdk.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;

/**
 * The platform account's dialogs: without a title.
 */
public class BaseDialog extends Dialog {

    public BaseDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }
}
