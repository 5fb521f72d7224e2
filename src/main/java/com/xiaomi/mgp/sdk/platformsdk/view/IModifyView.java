/*
 * Callbacks after a password change: the message, new password and account, or a failure message.
 */
package com.xiaomi.mgp.sdk.platformsdk.view;

public interface IModifyView {

    void onModifySuccess(String msg, String newPassword, String account);

    void onModifyFailed(String msg);
}
