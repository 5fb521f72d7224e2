/*
 * Wraps the login screen's SMS-code panel for the phone sign-in screens. It adds an error tip that
 * can be shown and hidden. It also re-exposes the panel's code listener under the plugin's own
 * listener type. All three events, a complete code, back and resend, pass straight through.
 */
package com.xiaomi.mgp.sdk.plugins.mobile.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.xiaomi.mgp.sdk.plugins.mobile.listener.IInputVerifyCodeListener;
import com.xiaomi.mgp.sdk.utils.ResourcesUtils;
import com.xiaomi.mgp.sdk.view.login.LoginInputVcView;

/**
 * The SMS code panel of the phone screen and dialogs: the login screen's panel with an error tip.
 */
public class InputVerifyCodeView extends LoginInputVcView {

    public InputVerifyCodeView(Context context) {
        super(context);
    }

    public InputVerifyCodeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setTipText(String phoneNum) {
        super.setTipText(phoneNum);
    }

    /**
     * Looked up by resource name on each call, so the layout must contain tv_n_vc_error or the
     * setters below throw.
     */
    private TextView errorTip() {
        return findViewById(ResourcesUtils.getViewId(getContext(), "tv_n_vc_error"));
    }

    public void setErrorTipText(String text) {
        errorTip().setText(text);
    }

    public void setErrorTipVisible(boolean visible) {
        // GONE rather than INVISIBLE, so a hidden tip takes no room in the layout.
        errorTip().setVisibility(visible ? VISIBLE : GONE);
    }

    public void setInputVerifyCodeListener(final IInputVerifyCodeListener listener) {
        // Written out in full because the simple name IInputVerifyCodeListener already refers to
        // the plugin's interface imported above.
        setInputVerifyCodeListener(new com.xiaomi.mgp.sdk.view.login.IInputVerifyCodeListener() {
            @Override
            public void inputComplete(String verifyCode) {
                listener.inputComplete(verifyCode);
            }

            @Override
            public void clickBackButton() {
                listener.clickBackButton();
            }

            @Override
            public void clickVerifyCode() {
                listener.clickVerifyCode();
            }
        });
    }
}
