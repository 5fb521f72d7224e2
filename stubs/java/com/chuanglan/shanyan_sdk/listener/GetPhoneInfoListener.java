package com.chuanglan.shanyan_sdk.listener;

/** Stand-in for the one-key phone sign-in SDK (a vendor library, not served). */
public interface GetPhoneInfoListener {

    void getPhoneInfoStatus(int code, String result);
}
