package com.xiaomi.mgp.sdk.webview;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Stand-in for the JS-bridge library (not served): a WebView whose page calls named Java handlers
 * through the "MgpBridge" object, as MgpBridge.callHandler(name, data, callbackId). Each handler
 * runs on the main thread and answers the page through window.MgpBridgeCallback(callbackId, data);
 * send(data) reaches the page's window.MgpBridgeReceive(data).
 */
public class BridgeWebView extends WebView {

    public static final String BRIDGE_NAME = "MgpBridge";

    private final Map<String, BridgeHandler> handlers = new HashMap<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private BridgeHandler defaultHandler = new DefaultHandler();

    public BridgeWebView(Context context) {
        super(context);
        getSettings().setJavaScriptEnabled(true);
        addJavascriptInterface(this, BRIDGE_NAME);
    }

    public void setDefaultHandler(BridgeHandler handler) {
        defaultHandler = handler;
    }

    public void registerHandler(String name, BridgeHandler handler) {
        handlers.put(name, handler);
    }

    public void send(String data) {
        evaluateJavascript("window.MgpBridgeReceive && window.MgpBridgeReceive(" + JSONObject.quote(data) + ")", null);
    }

    @JavascriptInterface
    public void callHandler(final String name, final String data, final String callbackId) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                BridgeHandler handler = handlers.containsKey(name) ? handlers.get(name) : defaultHandler;
                handler.handler(data, new CallBackFunction() {
                    @Override
                    public void onCallBack(String answer) {
                        evaluateJavascript("window.MgpBridgeCallback && window.MgpBridgeCallback("
                                + JSONObject.quote(callbackId) + "," + JSONObject.quote(answer) + ")", null);
                    }
                });
            }
        });
    }
}
