/*
 * Shows a dialog whose content is this view, after setDialog hands the view its dialog. The
 * dialog's dismissal is reported to the listener, and its back key goes to backEvent. Call
 * setDialog first: until then dialogShow and dismissDialog do nothing.
 */
package com.xiaomi.mgp.sdk.plugins.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.LinearLayout;

/**
 * A view shown as a dialog's content: it closes the dialog, hears the back key and reports the
 * dialog's dismissal to its listener.
 */
public class BaseDialogView<T extends Dialog> extends LinearLayout {

    public interface OnDialogClickListener {
        void onOkPressed();

        void onCancelPressed();

        void onDismiss();
    }

    /**
     * Stays null until setDialog runs, which is why the show and dismiss methods check it.
     */
    private T mDialog;
    private OnDialogClickListener mDialogClickListener;

    public BaseDialogView(Context context) {
        super(context);
    }

    public BaseDialogView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDialog(T dialog) {
        mDialog = dialog;
        // Replaces any dismiss listener the dialog already had, so the view is told of every
        // dismissal, however it happens.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                if (mDialogClickListener != null) {
                    mDialogClickListener.onDismiss();
                }
            }
        });
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface d, int keyCode, KeyEvent event) {
                // The key-up is consumed, so the dialog's own back handling never cancels it;
                // backEvent alone decides what happens. The key-down returns false and passes
                // through.
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
                    backEvent();
                    return true;
                }
                return false;
            }
        });
    }

    public void setOnDialogClickListener(OnDialogClickListener listener) {
        mDialogClickListener = listener;
    }

    public void dialogShow() {
        if (mDialog != null) {
            mDialog.show();
        }
    }

    public void dismissDialog() {
        // Dismisses only a showing dialog, so calling this twice, or before the dialog is shown,
        // does nothing.
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
    }

    /**
     * Empty here, so the back key does nothing unless a subclass overrides this method.
     */
    public void backEvent() {
    }
}
