/*
 * Inflates a one-tap sign-in layout into this centered LinearLayout and forwards clicks on its
 * sign-in button, close button and SMS-login text to one listener. Clicks made before a listener
 * is set are ignored. Callers fill in the phone number and telecom labels, which keep their layout
 * text when given null or empty strings, and can show or hide the separator row.
 */
package com.xiaomi.mgp.sdk.view.login;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.xiaomi.mgp.sdk.utils.ResourcesUtils;

public class LoginShanYanView extends LinearLayout {
    private Button mSignInButton;
    private ImageView mCloseButton;
    private TextView mSmsTextView;
    private TextView mPhoneNumTextView;
    private TextView mPhoneTelecomTv;
    private LinearLayout mLoginMoreSep;

    private OnShanYanLoginListener mListener;

    public LoginShanYanView(Context context) {
        super(context);
        initViews(context);
    }

    public LoginShanYanView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    private void initViews(Context context) {
        // Centers the children that are inflated into this layout on the next line.
        this.setGravity(Gravity.CENTER);
        // Passing this view as the root attaches the inflated children to it directly.
        View shanyanView = LayoutInflater.from(getContext()).inflate(ResourcesUtils.getLayoutId(getContext(), "mp_layout_n_login_sy"), this);
        mPhoneNumTextView = shanyanView.findViewById(ResourcesUtils.getViewId(getContext(), "tv_n_phone_num"));
        mPhoneTelecomTv = shanyanView.findViewById(ResourcesUtils.getViewId(getContext(), "tv_n_telecom"));
        mLoginMoreSep = shanyanView.findViewById(ResourcesUtils.getViewId(getContext(), "ll_login_more_sep"));
        mSignInButton = shanyanView.findViewById(ResourcesUtils.getViewId(getContext(), "btn_n_sy_quick"));
        mCloseButton = shanyanView.findViewById(ResourcesUtils.getViewId(getContext(), "btn_n_login_close"));
        mSmsTextView = shanyanView.findViewById(ResourcesUtils.getViewId(getContext(), "tv_n_sms_login"));

        mSignInButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != mListener) {
                    mListener.onSignInButtonClick();
                }
            }
        });
        mCloseButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != mListener) {
                    mListener.onCloseButtonClick();
                }
            }
        });
        mSmsTextView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != mListener) {
                    // A tap on the SMS-login text is reported through onPhoneNumButtonClick, not
                    // through a separate SMS callback.
                    mListener.onPhoneNumButtonClick();
                }
            }
        });
    }

    public void setLoginMoreVisible(boolean isChange) {
        // findViewById returns null when the layout has no such id, so this check skips the change
        // instead of throwing.
        if (mLoginMoreSep != null) {
            mLoginMoreSep.setVisibility(isChange ? VISIBLE : GONE);
        }
    }

    public void setOnShanYanLoginListener(OnShanYanLoginListener listener) {
        mListener = listener;
    }

    public void setPhoneNumText(String phoneNum) {
        // Null or empty input leaves the current phone number text unchanged.
        if (!TextUtils.isEmpty(phoneNum)) {
            mPhoneNumTextView.setText(phoneNum);
        }
    }

    public void setPhoneTelecom(String telecom) {
        // Null or empty input leaves the current telecom text unchanged.
        if (!TextUtils.isEmpty(telecom)) {
            mPhoneTelecomTv.setText(telecom);
        }
    }

    /**
     * Receives the three click events. The SMS-login text click arrives as onPhoneNumButtonClick.
     */
    public interface OnShanYanLoginListener {
        void onSignInButtonClick();

        void onCloseButtonClick();

        void onPhoneNumButtonClick();
    }
}
