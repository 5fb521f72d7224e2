/*
 * Counts down with Android's CountDownTimer and forwards each tick, as whole seconds left, and the
 * finish to one optional listener set with setVerifyCodeTimerListener.
 */
package com.xiaomi.mgp.sdk.plugins.mobile.utils;

import android.os.CountDownTimer;

/**
 * Description : 倒计时工具类
 */
public class VerifyCodeTimer extends CountDownTimer {
    /**
     * 总共倒计时为 60s
     */
    public static final int COUNT_LENGTH = 60*1000;
    /**
     * 每次减少的时间跨度为 1s
     */
    public static final int COUNT_INTERVAL = 1000;

    private OnVerifyCodeTimerListener mListener;

    /**
     *
     * @param millisInFuture 总时长
     * @param countDownInterval 间隔时长
     */
    public VerifyCodeTimer(long millisInFuture, long countDownInterval){
        super(millisInFuture,countDownInterval);
    }

    @Override
    public void onFinish(){
        if(mListener != null){
            mListener.onFinish();
        }
    }

    /**
     * Rounding absorbs tick jitter: 59,980 ms left gives round(59.98) = 60, minus one is 59, so a
     * tick near 1,000 ms shows 0.
     */
    @Override
    public void onTick(long millisUntilFinished) {
        //剩余秒数（四舍五入后减一）
        int time = (int) (Math.round(millisUntilFinished / 1000.0)-1);
        if(mListener != null){
            mListener.onTick(time);
        }
    }

    public void setVerifyCodeTimerListener(OnVerifyCodeTimerListener listener){
        mListener = listener;
    }

    public interface OnVerifyCodeTimerListener{
        void onTick(int currentTime);
        void onFinish();
    }
}
