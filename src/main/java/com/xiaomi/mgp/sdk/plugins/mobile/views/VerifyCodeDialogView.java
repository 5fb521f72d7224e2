/*
 * A dialog that wraps InputVerifyCodeView, whose own countdown it starts on each dialogShow and on
 * each resend, and stops on every dismissDialog. Back and close both dismiss and then send
 * clickBackButton to an optional IInputVerifyCodeListener. A finished code is forwarded without
 * dismissing, so the caller can keep the dialog open and show an error through setErrorTipText.
 */
package com.xiaomi.mgp.sdk.plugins.mobile.views;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import com.xiaomi.mgp.sdk.plugins.mobile.listener.IInputVerifyCodeListener;
import com.xiaomi.mgp.sdk.plugins.mobile.widget.InputVerifyCodeView;
import com.xiaomi.mgp.sdk.plugins.view.BaseDialogView;
import com.xiaomi.mgp.sdk.utils.ResourcesUtils;

public class VerifyCodeDialogView extends BaseDialogView<Dialog> {
    private InputVerifyCodeView mView;
    private IInputVerifyCodeListener mListener;

    public VerifyCodeDialogView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public VerifyCodeDialogView(Context context) {
        super(context);
        initViews();
    }


    private void initViews() {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        View contentView = inflater.inflate(ResourcesUtils.getLayoutId(getContext(), "mp_layout_bind_input_vc"), this);
        mView = contentView.findViewById(ResourcesUtils.getViewId(getContext(), "mp_bind_input_vc_view"));
        mView.setInputVerifyCodeListener(new IInputVerifyCodeListener() {
            @Override
            public void clickBackButton() {
                dismissDialog();
                if (mListener != null) {
                    mListener.clickBackButton();
                }
            }

            @Override
            public void clickVerifyCode() {
                // 开启倒计时
                mView.startTime();
                // The countdown is restarted before the listener asks for a new code.
                if (mListener != null) {
                    mListener.clickVerifyCode();
                }
            }

            @Override
            public void inputComplete(String verifyCode) {
                // The dialog is not dismissed here; the caller closes it or shows an error tip.
                if (mListener != null) {
                    mListener.inputComplete(verifyCode);
                }
            }
        });
    }

    @Override
    public void backEvent() {
        super.backEvent();
        // The back key dismisses like the close button and reports clickBackButton.
        dismissDialog();
        if (mListener != null) {
            mListener.clickBackButton();
        }
    }

    @Override
    public void dialogShow() {
        // Each showing restarts the countdown, because a code is expected to have just been sent.
        super.dialogShow();
        if (mView != null) {
            mView.startTime();
        }
    }

    @Override
    public void dismissDialog() {
        if (mView != null) {
            mView.stopTime(); // 需要停止倒计时
        }
        super.dismissDialog();
    }

    public void setErrorTipText(String tips) {
        // A null or empty tip is ignored, so this method can show a tip but never hide one.
        if (!TextUtils.isEmpty(tips) && mView != null) {
            mView.setErrorTipVisible(true);
            mView.setErrorTipText(tips);
        }
    }

    public void setInputVerifyCodeListener(IInputVerifyCodeListener listener) {
        mListener = listener;
    }

    public void setPhoneNum(String phone) {
        if (mView != null) {
            // The number goes into the view's tip line.
            mView.setTipText(phone);
        }
    }

}
