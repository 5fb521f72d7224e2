/*
 * Verification-code screen that remembers the phone number it was opened for and shows it as the
 * tip text.
 */
package com.xiaomi.mgp.sdk.view.login;

import android.content.Context;
import android.util.AttributeSet;

public class LoginInputVcView extends InputVcViewBase {

    private static final String MOBILE_AREA_CODE = "86";
    private String mPhoneNum;


    public LoginInputVcView(Context context) {
        super(context);
        init();
    }

    public LoginInputVcView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {

    }

    /**
     * 将手机号与界面绑定
     */
    public void bindPhoneNum(String phoneNumber) {
        // Stored as given, so getPhoneNum may return null while the tip shows empty text.
        mPhoneNum = phoneNumber;
        setTipText(phoneNumber);
    }

    public String getPhoneNum() {
        return mPhoneNum;
    }
}
