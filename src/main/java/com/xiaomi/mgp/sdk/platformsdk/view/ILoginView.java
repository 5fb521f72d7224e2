/*
 * Callbacks a login screen receives: both tokens, uid and name, or a message.
 */
package com.xiaomi.mgp.sdk.platformsdk.view;

public interface ILoginView {

    void onLoginSuccess(String sToken, String pToken, String uid, String name);

    void onLoginFailed(String msg);
}
