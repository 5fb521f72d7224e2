/*
 * A dialog that wraps InputPhoneNumView for entering a new phone number to bind. Close, get-code
 * and the back key each dismiss the dialog first and then report to an optional
 * IInputPhoneNumberListener. The back key is reported as a close. The listener may be set or
 * replaced at any time, and events with no listener only dismiss.
 */
package com.xiaomi.mgp.sdk.plugins.mobile.views;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import com.xiaomi.mgp.sdk.plugins.mobile.listener.IInputPhoneNumberListener;
import com.xiaomi.mgp.sdk.plugins.mobile.widget.InputPhoneNumView;
import com.xiaomi.mgp.sdk.plugins.view.BaseDialogView;
import com.xiaomi.mgp.sdk.utils.ResourcesUtils;

public class PhoneNumberDialogView extends BaseDialogView<Dialog> {

    private InputPhoneNumView mPhoneNumView;
    private IInputPhoneNumberListener mListener;

    public PhoneNumberDialogView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public PhoneNumberDialogView(Context context) {
        super(context);
        initViews();
    }

    private void initViews() {
        View contentView = LayoutInflater.from(getContext()).inflate(ResourcesUtils.getLayoutId(getContext(), "mp_layout_bind_input_pn"), this);
        mPhoneNumView = contentView.findViewById(ResourcesUtils.getViewId(getContext(), "mp_bind_input_pn_view"));
        mPhoneNumView.setTitleText("绑定新手机号");
        // In both callbacks the dialog is dismissed before the listener runs, so the listener
        // always sees it closed.
        mPhoneNumView.setInputPhoneNumListener(new InputPhoneNumView.IInputPhoneNumListener() {
            @Override
            public void onCloseButtonClick() {
                dismissDialog();
                if (mListener != null) {
                    mListener.onCloseButtonClick();
                }
            }

            @Override
            public void onGetCodeButtonClick(String phoneNum) {
                dismissDialog();
                if (mListener != null) {
                    mListener.onGetCodeButtonClick(phoneNum);
                }
            }
        });
    }


    @Override
    public void backEvent() {
        // Back is treated like the close button: the dialog is dismissed, then onCloseButtonClick
        // is sent.
        super.backEvent();
        dismissDialog();
        if (mListener != null) {
            mListener.onCloseButtonClick();
        }
    }

    public void setInputPnListener(IInputPhoneNumberListener mListener) {
        this.mListener = mListener;
    }

    public void setPhoneNum(String phone) {
        // A null or empty number leaves the field unchanged.
        if (!TextUtils.isEmpty(phone) && mPhoneNumView != null) {
            mPhoneNumView.setPhoneNum(phone);
        }
    }

    public void setTitle(String title) {
        // A null or empty title keeps the title set in initViews.
        if (!TextUtils.isEmpty(title)) {
            mPhoneNumView.setTitleText(title);
        }
    }
}
