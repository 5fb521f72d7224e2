/*
 * Callbacks through which the outcomes of sending a code, one-tap login and phone-number sign-in
 * are reported back to a login view.
 */
package com.xiaomi.mgp.sdk.plugins.mobile.views;

import com.xiaomi.mgp.sdk.view.IBaseView;

public interface IMobileLoginView extends IBaseView {
    void onSendVerifyResult(boolean isSuc, String extra, String message);
    void onShanyanResult(boolean isSuc, String message);
    void onSignInPhoneResult(boolean isSuc, String message);
}
