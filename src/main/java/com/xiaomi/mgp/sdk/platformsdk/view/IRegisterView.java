/*
 * Callbacks for registration: whether an account name is free, the created account, or a failure
 * message.
 */
package com.xiaomi.mgp.sdk.platformsdk.view;

public interface IRegisterView {

    void onCheckUserAccountCompleted(boolean isAvailable, String desc);

    void onRegisterSuccess(String account, String password, String uid);

    void onRegisterFailed(String msg);
}
