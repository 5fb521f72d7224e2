/*
 * A dialog with no title that cannot be cancelled, whose only content is a circular progress
 * spinner.
 */
package com.xiaomi.mgp.sdk.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.view.Window;
import android.widget.ProgressBar;

/**
 * A spinner that blocks the screen while the SDK prepares the next one.
 */
public class ProcessingDialog extends Dialog {

    public ProcessingDialog(Activity activity) {
        super(activity);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Back presses and outside taps cannot close it, so whoever shows it must dismiss it.
        setCancelable(false);
        setContentView(new ProgressBar(activity));
    }
}
