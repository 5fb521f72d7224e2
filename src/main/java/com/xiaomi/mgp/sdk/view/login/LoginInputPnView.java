/*
 * Phone-number entry screen of the login flow. A TextWatcher checks every edit with checkMobile,
 * and enables the get-code button with its matching background only for a valid number. It warns
 * with a toast once the input exceeds 11 characters. Button clicks go to an
 * OnInputPhoneNumListener; back and close both report onCloseButtonClick with the isFromShanYan
 * flag, and setFrom decides which of the two is visible.
 */
package com.xiaomi.mgp.sdk.view.login;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.xiaomi.mgp.sdk.utils.ResourcesUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class LoginInputPnView extends FrameLayout {

    private boolean isFromShanYan = false;       //是否是在闪验不通过的情况下进入此页面的
    private OnInputPhoneNumListener mListener;
    private EditText mPhoneNumEdit;
    private TextView mSmsCodeButton;
    private ImageView mBackButton;
    private ImageView mCloseButton;
    /**
     * Background used while the input is a valid number.
     */
    private int btnNorBackId;
    /**
     * Background used while the input is not a valid number.
     */
    private int btnSelBackId;

    /**
     * Implemented by the host to react to this screen's buttons.
     */
    public interface OnInputPhoneNumListener {
        void onCloseButtonClick(boolean isFromShanYan);

        void onGetCodeButtonClick();
    }


    public LoginInputPnView(Context context) {
        super(context);
        initViews();
    }

    public LoginInputPnView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    private void initViews() {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        View layoutView = inflater.inflate(ResourcesUtils.getLayoutId(getContext(), "mp_layout_n_login_intput_pn"), this);
        mPhoneNumEdit = (EditText) layoutView.findViewById(ResourcesUtils.getViewId(getContext(), "btn_n_input"));
        mSmsCodeButton = (TextView) layoutView.findViewById(ResourcesUtils.getViewId(getContext(), "btn_n_sms_code"));
        mBackButton = (ImageView) layoutView.findViewById(ResourcesUtils.getViewId(getContext(), "btn_n_input_pn_back"));
        mCloseButton = (ImageView) layoutView.findViewById(ResourcesUtils.getViewId(getContext(), "btn_n_input_pn_close"));
        btnNorBackId = ResourcesUtils.getDrawableId(getContext(), "mp_n_btn_shape_blue");
        btnSelBackId = ResourcesUtils.getDrawableId(getContext(), "mp_n_btn_shape_blue_enable");

        // Disabled at start, since the watcher only runs once the text changes.
        mSmsCodeButton.setEnabled(false);
        mSmsCodeButton.setClickable(false);
        mPhoneNumEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                int len = s.toString().length();
                mPhoneNumEdit.hasFocus();
                // For example "13812345678" enables the button, while "12812345678" or any
                // 10-digit string disables it; a 12th character also triggers the toast below.
                boolean isPhoneNo = checkMobile(s.toString());
                mSmsCodeButton.setEnabled(isPhoneNo);
                mSmsCodeButton.setClickable(isPhoneNo);
                mSmsCodeButton.setBackgroundResource(isPhoneNo ? btnNorBackId : btnSelBackId);
                // The toast appears on every change while the text is longer than 11 characters.
                if (len > 11) {
                    Toast.makeText(getContext(), "手机号码错误", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        mSmsCodeButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onGetCodeButtonClick();
                }
            }
        });
        mBackButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onCloseButtonClick(isFromShanYan);
                }
            }
        });
        mCloseButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onCloseButtonClick(isFromShanYan);
                }
            }
        });
    }

    /**
     * 设置是从别的view回来,还是从闪验界面进来,从闪验界面进来只有后退,没有关闭
     */
    public void setFrom(boolean flag) {
        // True shows only the back button and false only the close button; both report the same
        // callback with this flag.
        isFromShanYan = flag;
        mBackButton.setVisibility(isFromShanYan ? View.VISIBLE : View.GONE);
        mCloseButton.setVisibility(!isFromShanYan ? View.VISIBLE : View.GONE);
    }

    public void setOnInputPhoneNumListener(OnInputPhoneNumListener listener) {
        this.mListener = listener;
    }

    /**
     * Returns true only for exactly 11 characters: a 1, a digit from 3 to 9, then nine digits. The
     * length test rejects null, empty and wrong lengths before the pattern is compiled.
     */
    private boolean checkMobile(String mobiles) {
        if (TextUtils.isEmpty(mobiles) || mobiles.length() != 11)
            return false;

        String reg = "^1[3-9]\\d{9}$";
        Pattern p = Pattern.compile(reg);
        Matcher m = p.matcher(mobiles);
        return m.matches();
    }

    /**
     * Returns the raw, unvalidated edit text; null only when the edit view was not found.
     */
    public String getPhoneNum() {
        if (mPhoneNumEdit != null) {
            return mPhoneNumEdit.getText().toString();
        }
        return null;
    }

    /**
     * Null or empty input is ignored, so this cannot clear the field; setText fires the
     * TextWatcher, which updates the button state.
     */
    public void setPhoneNum(String phoneNum) {
        if (!TextUtils.isEmpty(phoneNum)) {
            mPhoneNumEdit.setText(phoneNum);
        }
    }

}
