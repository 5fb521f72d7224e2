/*
 * Counts down and reports the whole seconds left to one listener on each tick, then signals the
 * end. Passing COUNT_LENGTH and COUNT_INTERVAL gives a sixty-second run with one-second ticks.
 */
package com.xiaomi.mgp.sdk.view.login;

import android.os.CountDownTimer;

public class VerifyCodeTimer extends CountDownTimer {
    public static final int COUNT_LENGTH = 60 * 1000;
    public static final int COUNT_INTERVAL = 1000;

    private OnVerifyCodeTimerListener mListener;

    public VerifyCodeTimer(long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
    }

    @Override
    public void onFinish() {
        if (mListener != null) {
            mListener.onFinish();
        }

    }

    @Override
    public void onTick(long millisUntilFinished) {
        // Rounds, then subtracts one. For example, 59,998 ms rounds to 60 and is reported as 59,
        // and a tick near 1,000 ms is reported as 0.
        int leftSecond = (int) (Math.round(millisUntilFinished / 1000.) - 1);
        if (mListener != null) {
            mListener.onTick(leftSecond);
        }
    }

    public void setVerifyCodeTimerListener(OnVerifyCodeTimerListener listener) {
        mListener = listener;
    }

    public interface OnVerifyCodeTimerListener {
        void onTick(int leftSecond);

        void onFinish();
    }
}
