/*
 * Reports whether sending a verify code worked, with a numeric code and message.
 */
package com.xiaomi.mgp.sdk.plugins.mobile.listener;

/**
 * 发送验证码回调事件
 */
public interface OnGetVerifyCodeListener {
    void onResult(boolean result, int code, String msg);
}
