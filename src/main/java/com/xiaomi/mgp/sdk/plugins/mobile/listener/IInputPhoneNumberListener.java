/*
 * Receives the entered number on a get-code click, and close-button clicks.
 */
package com.xiaomi.mgp.sdk.plugins.mobile.listener;

/**
 * Describe: 手机号输入界面的按钮事件
 */
public interface IInputPhoneNumberListener {
    void onGetCodeButtonClick(String phoneNum);
    void onCloseButtonClick();
}
