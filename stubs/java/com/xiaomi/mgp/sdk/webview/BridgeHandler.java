package com.xiaomi.mgp.sdk.webview;

/** Stand-in for the JS-bridge library (not served): a named handler of the page's messages. */
public interface BridgeHandler {

    void handler(String data, CallBackFunction function);
}
