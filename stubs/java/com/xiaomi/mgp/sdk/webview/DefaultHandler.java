package com.xiaomi.mgp.sdk.webview;

/**
 * Stand-in for the JS-bridge library (not served): the handler of messages that name no
 * registered handler; it answers that none was found.
 */
public class DefaultHandler implements BridgeHandler {

    @Override
    public void handler(String data, CallBackFunction function) {
        if (function != null) {
            function.onCallBack("no handler for: " + data);
        }
    }
}
