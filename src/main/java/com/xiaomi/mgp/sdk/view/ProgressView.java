/*
 * Inflates a loading-progress layout, looked up by resource name at runtime, directly into this
 * frame with a transparent background. It keeps the layout's description text view so that callers
 * can change or hide it afterwards.
 */
package com.xiaomi.mgp.sdk.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.xiaomi.mgp.sdk.utils.ResourcesUtils;

public class ProgressView extends FrameLayout {
    private TextView titleTv;
    public ProgressView(Context context) {
        super(context);
        initViews();
    }

    public ProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    private void initViews() {
        int layoutId = ResourcesUtils.getLayoutId(getContext(), "loading_progress_view");
        View v = LayoutInflater.from(getContext()).inflate(layoutId, this);
        // Stays null if the inflated layout has no view with this name, so the two setters below
        // then do nothing.
        titleTv = v.findViewById(ResourcesUtils.getViewId(getContext(), "tv_progress_desc"));
        // 背景透明
        setBackgroundColor(Color.TRANSPARENT);
    }

    public void hideTitle(boolean hide){
        if(titleTv == null)return;
        // INVISIBLE rather than GONE keeps the text's space in the layout, so hiding it does not
        // shift the progress indicator.
        titleTv.setVisibility(hide ? INVISIBLE : VISIBLE);
    }

    public void setTitle(String title){
        if(titleTv == null)return;
        titleTv.setText(title);
    }
}
