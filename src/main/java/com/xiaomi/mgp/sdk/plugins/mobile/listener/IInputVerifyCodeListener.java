/*
 * Callbacks for a verification-code input: completed code, verify-code click, and back.
 */
package com.xiaomi.mgp.sdk.plugins.mobile.listener;

public interface IInputVerifyCodeListener {
    void inputComplete(String verifyCode);
    void  clickVerifyCode();
    void  clickBackButton();
}
