package com.chuanglan.shanyan_sdk.listener;

/** Stand-in for the one-key phone sign-in SDK (a vendor library, not served). */
public interface LoginAuthListener {

    void getLoginTokenStatus(int code, String result);
}
