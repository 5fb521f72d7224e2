package com.xiaomi.mgp.sdk.webview;

/** Stand-in for the JS-bridge library (not served): the answer to one message of the page. */
public interface CallBackFunction {

    void onCallBack(String data);
}
