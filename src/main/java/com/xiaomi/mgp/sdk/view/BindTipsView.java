/*
 * Inflates a binding prompt with a title, content text and accept and refuse buttons, finding the
 * layout and view IDs by name at runtime through ResourcesUtils. Button clicks go to an
 * OnTipsViewListener set by the owner, and clicks while no listener is set are ignored. The text
 * setters write into the inflated views.
 */
package com.xiaomi.mgp.sdk.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.xiaomi.mgp.sdk.utils.ResourcesUtils;

public class BindTipsView extends FrameLayout {
    private TextView tv_tips_title, tv_tips_content;
    private Button btn_bind_now, btn_bind_ignore;
    private OnTipsViewListener mTipListener;

    /**
     * One callback for each button; each gets the clicked button view.
     */
    public interface OnTipsViewListener {
        public void onAcceptBtnClicked(View view);

        public void onRefuseBtnClicked(View view);
    }

    public BindTipsView(Context context) {
        super(context);
        initViews();
    }

    public BindTipsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    /**
     * Inflating with this as root attaches the layout to this FrameLayout, so the lookups search
     * its children. The layout must contain both named buttons, or setOnClickListener below throws
     * during construction.
     */
    private void initViews() {
        int layout = ResourcesUtils.getLayoutId(getContext(), "mp_layout_bind_tips");
        View mContentLayout = LayoutInflater.from(getContext()).inflate(layout, this);

        tv_tips_title = (TextView) mContentLayout.findViewById(ResourcesUtils.getViewId(getContext(), "tv_tips_title"));
        tv_tips_content = (TextView) mContentLayout.findViewById(ResourcesUtils.getViewId(getContext(), "tv_tips_content"));
        btn_bind_now = (Button) mContentLayout.findViewById(ResourcesUtils.getViewId(getContext(), "btn_bind_now"));
        btn_bind_ignore = (Button) mContentLayout.findViewById(ResourcesUtils.getViewId(getContext(), "btn_bind_ignore"));
        btn_bind_now.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is read when the click happens, so one set after construction still
                // gets clicks.
                if (mTipListener != null)
                    mTipListener.onAcceptBtnClicked(v);
            }
        });
        btn_bind_ignore.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (mTipListener != null)
                    mTipListener.onRefuseBtnClicked(v);
            }
        });
    }

    public void setTipViewListener(OnTipsViewListener mTipListener) {
        this.mTipListener = mTipListener;
    }

    public void setTipsContent(String content) {
        // The null checks skip text views that are absent from the layout.
        if (tv_tips_content != null) {
            tv_tips_content.setText(content);
        }
    }

    public void setTipsTitle(String title) {
        if (tv_tips_title != null) {
            tv_tips_title.setText(title);
        }
    }
}
