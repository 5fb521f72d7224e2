/*
 * Builds a privacy-consent row from an inflated layout: a checkbox, a game privacy text, a carrier
 * privacy text and a bottom view. The checkbox cannot be tapped directly. Taps on its surrounding
 * frame flip it, and its change listener copies the new state into a field. Taps on either privacy
 * text go to one registered listener, tagged with a position number. Callers set the carrier text,
 * show or hide the carrier text or the whole privacy block, and read the checked state with
 * isChecked().
 */
package com.xiaomi.mgp.sdk.view.login;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.xiaomi.mgp.sdk.utils.ResourcesUtils;

public class LoginPrivacyItemView extends FrameLayout {
    private OnLoginPrivacyClickListener mListener;
    private CheckBox mCheckBox;

    private FrameLayout mCheckRootLayout;
    private FrameLayout mBotView;

    private TextView mCarrPrivTextView;
    private TextView mGamePrivTextView;

    private RelativeLayout mPrivRootLayout;

    /**
     * Copy of the checkbox state, written only by the change listener and read by the frame's
     * click handler to work out the flipped value.
     */
    private boolean isCheck = false;

    public LoginPrivacyItemView(Context context) {
        super(context);
        initViews();
    }

    public LoginPrivacyItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    private void initViews() {
        // Inflating with this view as the root attaches the layout's children directly to it, so
        // the lookups below search that attached tree.
        View privItem = LayoutInflater.from(getContext()).inflate(ResourcesUtils.getLayoutId(getContext(), "mp_layout_n_login_privacy_item"), this);
        mCheckBox = privItem.findViewById(ResourcesUtils.getViewId(getContext(), "cb_n_login_check"));
        mCheckRootLayout = privItem.findViewById(ResourcesUtils.getViewId(getContext(), "cb_n_check_click"));
        mGamePrivTextView = privItem.findViewById(ResourcesUtils.getViewId(getContext(), "tv_n_game_priv"));
        mCarrPrivTextView = privItem.findViewById(ResourcesUtils.getViewId(getContext(), "tv_n_carr_priv"));
        mBotView = privItem.findViewById(ResourcesUtils.getViewId(getContext(), "view_n_privacy_bot"));
        mPrivRootLayout = privItem.findViewById(ResourcesUtils.getViewId(getContext(), "layout_n_check_root"));
        mCheckBox.setChecked(false);
        // With the box itself not clickable, mCheckRootLayout is the only touch path that changes
        // the check state.
        mCheckBox.setClickable(false);
        mCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                LoginPrivacyItemView.this.isCheck = isChecked;
            }
        });
        mCheckRootLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flips using the stored copy: unchecked (false) calls setChecked(true), and the
                // change listener then sets isCheck to true.
                mCheckBox.setChecked(!isCheck);
            }
        });
        mGamePrivTextView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    // Position 0 stands for the game privacy text and 1 for the carrier text. Taps
                    // are dropped while no listener is set.
                    mListener.onClick(v, 0);
                }
            }
        });
        mCarrPrivTextView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onClick(v, 1);
                }
            }
        });
    }

    public boolean isChecked() {
        return mCheckBox.isChecked();
    }

    public void setCarrPrivText(String carrierPriv) {
        // Null or empty input keeps whatever text the carrier view already shows.
        if (!TextUtils.isEmpty(carrierPriv)) {
            mCarrPrivTextView.setText(carrierPriv);
        }
    }

    public void setCarrierPrivacyVisible(boolean isShow) {
        mCarrPrivTextView.setVisibility(isShow ? VISIBLE : GONE);
    }

    public void setOnLoginPrivacyClickListener(OnLoginPrivacyClickListener listener) {
        this.mListener = listener;
    }

    /**
     * The privacy block and the bottom view always end up in opposite visibility states.
     */
    public void setPrivVisible(boolean isShow) {
        mPrivRootLayout.setVisibility(isShow ? VISIBLE : GONE);
        mBotView.setVisibility(isShow ? GONE : VISIBLE);
    }

    /**
     * Receives the tapped text view and its position: 0 for the game privacy text, 1 for the
     * carrier privacy text.
     */
    public interface OnLoginPrivacyClickListener {
        void onClick(View view, int position);
    }
}
