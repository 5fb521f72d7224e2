/*
 * A dialog for typing a verification code sent to a phone number. It owns a VerifyCodeTimer whose
 * ticks show a grey, unclickable countdown on the get-code label; when the timer finishes, the
 * label changes to a clickable resend prompt. Get-code clicks start the timer and then notify the
 * IInputVerifyCodeListener; a finished code entry and the close button are forwarded to that
 * listener too. dismissDialog cancels the timer and drops it, so after a dismissal startTime does
 * nothing on this instance.
 */
package com.xiaomi.mgp.sdk.plugins.mobile.views;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.xiaomi.mgp.sdk.plugins.mobile.listener.IInputVerifyCodeListener;
import com.xiaomi.mgp.sdk.plugins.mobile.utils.VerifyCodeTimer;
import com.xiaomi.mgp.sdk.plugins.mobile.widget.VerifyCodeView;
import com.xiaomi.mgp.sdk.plugins.view.BaseDialogView;
import com.xiaomi.mgp.sdk.utils.ResourcesUtils;

public class PhoneVcDialogView extends BaseDialogView {
    private VerifyCodeView mVerifyCodeView;
    private ImageView mCloseView;
    private TextView mGetCodeView;
    private TextView mPhoneNumView;

    private IInputVerifyCodeListener mVerifyCodeListener;

    private VerifyCodeTimer mTimer;
    /**
     * Drives the label from the timer. For a tick value of 42 the label reads "重新获取验证码 42s", and
     * the label stays unclickable until onFinish.
     */
    private VerifyCodeTimer.OnVerifyCodeTimerListener timer_listener = new VerifyCodeTimer.OnVerifyCodeTimerListener() {
        @Override
        public void onFinish() {
            Log.e("MiGameSDK", "倒计时结束");
            mGetCodeView.setText("重发验证码");
            mGetCodeView.setClickable(true);
            // Restores the blue accent colour to mark the label as clickable again.
            mGetCodeView.setTextColor(Color.rgb(0x33, 0xb4, 0xff));
        }

        @Override
        public void onTick(int tick) {
            String tip = "重新获取验证码 " + tick + "s";
            mGetCodeView.setText(tip);
            mGetCodeView.setClickable(false);
            mGetCodeView.setTextColor(Color.GRAY);
        }
    };


    public PhoneVcDialogView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public PhoneVcDialogView(Context context) {
        super(context);
        initViews();
    }

    private void initViews() {
        View contentView = LayoutInflater.from(getContext())
                .inflate(ResourcesUtils.getLayoutId(getContext(), "mp_layout_bind_verify_pn"), this);
        mPhoneNumView = contentView.findViewById(ResourcesUtils.getViewId(getContext(), "mp_tv_verify_pn"));
        mGetCodeView = contentView.findViewById(ResourcesUtils.getViewId(getContext(), "mp_tv_verify_getcode"));
        mCloseView = contentView.findViewById(ResourcesUtils.getViewId(getContext(), "mp_btn_verify_pn_close"));
        mVerifyCodeView = contentView.findViewById(ResourcesUtils.getViewId(getContext(), "mp_verify_code_input_view"));

        mGetCodeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The countdown starts before the listener is told, so the label is locked even if
                // sending the code takes time.
                startTime();
                if (mVerifyCodeListener != null) {
                    mVerifyCodeListener.clickVerifyCode();
                }
            }
        });

        mCloseView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissing stops the timer through the overridden dismissDialog, then the
                // listener gets clickBackButton.
                dismissDialog();
                if (mVerifyCodeListener != null) {
                    mVerifyCodeListener.clickBackButton();
                }
            }
        });

        mVerifyCodeView.setInputCompleteListener(new VerifyCodeView.InputCompleteListener() {
            @Override
            public void inputComplete() {
                // The code is read from the input view when completion fires. The dialog stays
                // open, so the listener decides what happens next.
                String verifyCode = mVerifyCodeView.getEditContent();
                if (mVerifyCodeListener != null) {
                    mVerifyCodeListener.inputComplete(verifyCode);
                }
            }

            // Deleting input needs no action here.
            @Override
            public void deleteContent(boolean deleteAll) {
            }
        });

        // 倒计时
        mTimer = new VerifyCodeTimer(60 * 1000L, 1000L);
        // The timer is built with a 60 000 ms total and a 1 000 ms step. A started countdown runs
        // only through startTime.
        mTimer.setVerifyCodeTimerListener(timer_listener);

        // Only dismiss events act, and they go through the overridden dismissDialog so the timer
        // is stopped.
        setOnDialogClickListener(new OnDialogClickListener() {
            @Override
            public void onOkPressed() {

            }

            @Override
            public void onCancelPressed() {

            }

            @Override
            public void onDismiss() {
                dismissDialog();
            }
        });
    }


    @Override
    public void backEvent() {
        // Unlike the close button, this calls no dismissDialog itself. Any dismissal on back
        // depends on the base backEvent.
        super.backEvent();
        if (mVerifyCodeListener != null) {
            mVerifyCodeListener.clickBackButton();
        }
    }

    @Override
    public void dismissDialog() {
        // The timer is stopped before the base dismissal so no tick updates a dismissed dialog.
        stopTime();
        super.dismissDialog();
    }


    public void setInputVerifyCodeListener(IInputVerifyCodeListener mListener) {
        this.mVerifyCodeListener = mListener;
    }

    public void setPhoneNum(String phone) {
        if (mPhoneNumView != null) {
            mPhoneNumView.setText(phone);
        }
    }

    public void startTime() {
        if (mTimer != null) {
            mTimer.start();
        }
    }

    public void stopTime() {
        // Nulling after cancel makes later stopTime and startTime calls no-ops.
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
    }
}
