/*
 * Wraps the login screen's phone-number panel for the phone sign-in screens. It adds a settable
 * title and adapts the panel's own listener to a simpler one. The close click drops the panel's
 * ShanYan flag, and the get-code click passes along the number typed at that moment.
 */
package com.xiaomi.mgp.sdk.plugins.mobile.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.xiaomi.mgp.sdk.plugins.mobile.listener.IInputPhoneNumberListener;
import com.xiaomi.mgp.sdk.utils.ResourcesUtils;
import com.xiaomi.mgp.sdk.view.login.LoginInputPnView;

/**
 * The phone number panel of the phone screen and dialogs: the login screen's panel with a title,
 * handing the number to its listener.
 */
public class InputPhoneNumView extends LoginInputPnView {

    /**
     * Adds nothing of its own; it names the parent listener type for this panel.
     */
    public interface IInputPhoneNumListener extends IInputPhoneNumberListener {
    }

    public InputPhoneNumView(Context context) {
        super(context);
    }

    public InputPhoneNumView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The view is looked up by resource name on every call, so the inflated layout must hold
     * tv_n_input_pn_title; otherwise findViewById gives null and this throws.
     */
    public void setTitleText(String title) {
        ((TextView) findViewById(ResourcesUtils.getViewId(getContext(), "tv_n_input_pn_title"))).setText(title);
    }

    /** The panel is where the phone screens start, so it has a close icon and no back. */
    public void setInputPhoneNumListener(final IInputPhoneNumListener listener) {
        // Must be set together with the listener, since the panel opens the phone screens and must
        // show close, not back.
        setFrom(false);
        setOnInputPhoneNumListener(new OnInputPhoneNumListener() {
            @Override
            public void onCloseButtonClick(boolean isFromShanYan) {
                // The panel's isFromShanYan flag is dropped; the listener is told of a close
                // either way.
                listener.onCloseButtonClick();
            }

            @Override
            public void onGetCodeButtonClick() {
                // getPhoneNum is read at click time, so the listener gets the number as typed
                // then.
                listener.onGetCodeButtonClick(getPhoneNum());
            }
        });
    }
}
