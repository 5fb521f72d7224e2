/*
 * Callbacks from the verification-code screen: code entered, close clicked, resend clicked.
 */
package com.xiaomi.mgp.sdk.view.login;

public interface IInputVerifyCodeListener {

    void inputComplete(String codeNum);

    void clickBackButton();

    void clickVerifyCode();

}
