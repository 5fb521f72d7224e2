/*
 * Base verification-code screen: it inflates its layout into itself and forwards a completed code
 * and the close click to an IInputVerifyCodeListener. It also drives a VerifyCodeTimer that turns
 * the get-code text into a countdown. A click on that text starts the timer; ticks show the count
 * and disable the text, and the finish restores a retry label and makes it clickable. Subclasses
 * set the phone-number tip through setTipText.
 */
package com.xiaomi.mgp.sdk.view.login;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.xiaomi.mgp.sdk.utils.ResourcesUtils;

class InputVcViewBase extends FrameLayout {

    private IInputVerifyCodeListener mListener;

    private TextView mGetCodeView;
    private ImageView mCloseView;
    private TextView mPhoneNumTipView;
    private VerifyCodeTimer countTimer;
    private VerifyCodeView mVerifyCodeView;

    /**
     * When the code view reports completion, its full text is read and passed on; deletions are
     * ignored.
     */
    private final VerifyCodeView.InputCompleteListener input_listener = new VerifyCodeView.InputCompleteListener() {
        @Override
        public void inputComplete() {
            String codeNum = mVerifyCodeView.getEditContent();
            if (mListener != null) {
                mListener.inputComplete(codeNum);
            }
        }

        @Override
        public void deleteContent(boolean isDelete) {

        }
    };

    public InputVcViewBase(Context context) {
        super(context);
        initViews();
    }

    public InputVcViewBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    private void initViews() {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        // Inflating with this as the root attaches the layout to this view, so layoutView is this
        // view and the lookups below search its children.
        View layoutView = inflater.inflate(ResourcesUtils.getLayoutId(getContext(), "mp_layout_n_login_intput_vc"), this);
        mPhoneNumTipView = (TextView) layoutView.findViewById(ResourcesUtils.getViewId(getContext(), "tv_n_vc_pn"));
        mGetCodeView = (TextView) layoutView.findViewById(ResourcesUtils.getViewId(getContext(), "tv_n_vc_time"));
        mCloseView = (ImageView) layoutView.findViewById(ResourcesUtils.getViewId(getContext(), "btn_n_vc_close"));
        mVerifyCodeView = (VerifyCodeView) layoutView.findViewById(ResourcesUtils.getViewId(getContext(), "view_n_vc_vc"));
        mVerifyCodeView.setInputCompleteListener(input_listener);

        // Built once per view, so every later start reuses the same timer.
        countTimer = new VerifyCodeTimer(60000L, 1000L);
        countTimer.setVerifyCodeTimerListener(timer_listener);

        // Starts the countdown and then asks the listener for a code; with no listener set, only
        // the countdown runs.
        mGetCodeView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                startTime();
                if (mListener != null) {
                    mListener.clickVerifyCode();
                }
            }
        });

        mCloseView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.clickBackButton();
                }
            }
        });
    }

    public void setInputVerifyCodeListener(IInputVerifyCodeListener listener) {
        this.mListener = listener;
    }

    /**
     * Null or empty input clears the tip instead of leaving older text.
     */
    protected void setTipText(String phoneNumer) {
        if (!TextUtils.isEmpty(phoneNumer)) {
            mPhoneNumTipView.setText(phoneNumer);
        } else {
            mPhoneNumTipView.setText("");
        }
    }

    protected String getTipText() {
        return mPhoneNumTipView.getText().toString();
    }

    public void requestVerifyCodeFocus() {
        mVerifyCodeView.requestEditFocus();
    }


    public void startTime() {
        if (countTimer != null) {
            countTimer.start();
        }
    }

    /**
     * Cancels the countdown started by startTime or by a get-code click.
     */
    public void stopTime() {
        if (countTimer != null) {
            countTimer.cancel();
        }
    }

    /**
     * This field initializer runs before any constructor body, so it is already set when initViews
     * hands it to the timer.
     */
    private VerifyCodeTimer.OnVerifyCodeTimerListener timer_listener = new VerifyCodeTimer.OnVerifyCodeTimerListener() {
        @Override
        public void onFinish() {
            // On finish the text becomes a retry label and is clickable again.
            Log.e("MiGameSDK", "倒计时结束");
            mGetCodeView.setText("重新获取验证码");
            mGetCodeView.setClickable(true);
        }

        @Override
        public void onTick(int num) {
            String timeVc = num + "s";
            mGetCodeView.setText(timeVc);
            mGetCodeView.setClickable(false);
        }
    };

}
