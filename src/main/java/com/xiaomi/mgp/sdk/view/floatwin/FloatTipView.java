/*
 * FrameLayout that inflates a tip layout and forces it to the tip size from the shared
 * FloatLayoutParams. On every layout pass it places the tip at the center of the screen size
 * stored there, and setTipTextView changes the message.
 */
package com.xiaomi.mgp.sdk.view.floatwin;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.xiaomi.mgp.sdk.utils.ResourcesUtils;

public class FloatTipView extends FrameLayout {

    private int mRight = 0;
    private int mBottom = 0;
    private TextView mTipTextView;
    protected LinearLayout mRootView;
    protected FloatLayoutParams mFloatParams;

    public FloatTipView(Context context, FloatLayoutParams params) {
        super(context);
        this.mFloatParams = params;
        initViews();
    }

    public void initViews() {
        mRootView = (LinearLayout) LayoutInflater.from(getContext()).inflate(ResourcesUtils.getLayoutId(getContext(), "mp_layout_n_float_tip"), null);
        mTipTextView = (TextView) mRootView.findViewById(ResourcesUtils.getViewId(getContext(), "float_n_tip"));
        // addView runs before getLayoutParams because the view was inflated without a parent;
        // FrameLayout then supplies FrameLayout.LayoutParams, which makes the cast below valid.
        addView(mRootView);
        //规定高度和宽度
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) mRootView.getLayoutParams();
        lp.width = mFloatParams.floatWidth;
        lp.height = mFloatParams.floatHeight;
        mRootView.setLayoutParams(lp);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        reLayoutContentView();
    }

    /**
     * 将提示视图手动布局到屏幕中央
     */

    private synchronized void reLayoutContentView() {
        // Centers with integer halves: a 1080x1920 screen and a 740x120 root give left
        // 540-370=170, top 960-60=900, right 910 and bottom 1020.
        int parentWidth = mFloatParams.screenWidth;
        int parentHeight = mFloatParams.screenHeight;
        int cLeft = parentWidth / 2 - mRootView.getWidth() / 2;
        int cTop = parentHeight / 2 - mRootView.getHeight() / 2;

        mRight = cLeft + mRootView.getWidth();
        mBottom = cTop + mRootView.getHeight();
        mRootView.layout(cLeft, cTop, mRight, mBottom);
    }

    /**
     * 设置文字
     */
    public void setTipTextView(String text) {
        // Null or empty text keeps the current text.
        if (!TextUtils.isEmpty(text))
            mTipTextView.setText(text);
    }
}
