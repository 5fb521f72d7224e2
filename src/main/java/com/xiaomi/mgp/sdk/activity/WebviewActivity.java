/*
 * Shows a bridged web page whose URL and cookies come from the launching intent, and turns calls
 * from the page into activity results. onCreate builds the web view, clears session cookies,
 * writes the supplied name/value pairs as cookies for the URL, loads it, then registers three
 * named handlers. close and realnameCompleted finish with a cancelled or OK result that carries a
 * boolean r_result extra, and h5_analytics forwards its data to an analytics tracker. Lifecycle
 * callbacks send onPause, onResume and onDestroy messages into the page, and cookie state is
 * persisted on pause.
 */
package com.xiaomi.mgp.sdk.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.MutableContextWrapper;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import com.xiaomi.mgp.sdk.webview.BridgeHandler;
import com.xiaomi.mgp.sdk.webview.BridgeWebView;
import com.xiaomi.mgp.sdk.webview.CallBackFunction;
import com.xiaomi.mgp.sdk.webview.DefaultHandler;
import com.peldadex.sdk.analytics.Analytics;
import com.xiaomi.mgp.sdk.plugins.protection.ProtectionManager;

import java.util.HashMap;
import java.util.Map;

public class WebviewActivity extends Activity {

    /**
     * Intent extra holding the page URL; initView reads it twice, once for the cookies and once to
     * load.
     */
    public static final String WEB_FORWARD_TARGET = "url";
    /**
     * Intent extra holding a serializable map of cookie names to values. It is cast to HashMap, so
     * any other Serializable type throws ClassCastException.
     */
    public static final String WEB_ATTACH_DATA = "cookie";
    BridgeWebView mWebView;

    private String getCookie(String url) {
        CookieManager cookieManager = CookieManager.getInstance();
        return cookieManager.getCookie(url);
    }

    private void initWebView() {
        MutableContextWrapper mutableContextWrapper = new MutableContextWrapper(this);
        mWebView = new BridgeWebView(mutableContextWrapper);
        mWebView.setDefaultHandler(new DefaultHandler());
        setContentView(mWebView);
        // Cookies are written before loadUrl so the first request already carries them.
        setCookie(getIntent().getStringExtra(WEB_FORWARD_TARGET), (HashMap<String, String>)getIntent().getSerializableExtra(WEB_ATTACH_DATA));
        mWebView.loadUrl(getIntent().getStringExtra(WEB_FORWARD_TARGET));
    }

    private void registerBridgeHandler() {
        mWebView.registerHandler("close", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction callBack) {
                Log.e("MiGameSDK", "WebviewActivity close callback data-->" + data);
                Intent intent = new Intent();
                // close gives the caller RESULT_CANCELED with r_result false.
                intent.putExtra("r_result", false);
                setResult(RESULT_CANCELED, intent);
                finish();
            }
        });
        mWebView.registerHandler("realnameCompleted", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction callBack) {
                Log.e("MiGameSDK", "WebviewActivity realnameCompleted callback data-->" + data);
                Intent intent = new Intent();
                intent.putExtra("r_result", true);
                // realnameCompleted gives RESULT_OK with r_result true. finish() only schedules
                // teardown, so the broadcast after it still runs.
                setResult(RESULT_OK, intent);
                finish();
                ProtectionManager.getInstance().sendProtectionBroadcast();
            }
        });
        mWebView.registerHandler("h5_analytics", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction callBack) {
                Log.e("MiGameSDK", "WebviewActivity h5_analytics callback data-->" + data);
                // Data from the page goes to the tracker unchanged, and nothing is sent back
                // through callBack.
                Analytics.track(data);
            }
        });
    }


    private void removeCookie() {
        // createInstance must come before the CookieSyncManager.getInstance() call below, which
        // throws if no instance exists.
        CookieSyncManager.createInstance(this);
        CookieManager cookieManager = CookieManager.getInstance();
        // Only session cookies are dropped and persistent ones remain. Below API 21 the change is
        // synced through CookieSyncManager; later versions flush CookieManager directly.
        cookieManager.removeSessionCookie();
        if (Build.VERSION.SDK_INT < 21) {
            CookieSyncManager.getInstance().sync();
        } else {
            CookieManager.getInstance().flush();
        }
    }

    private void setCookie(String url, Map<String, String> data) {
        // Session cookies are cleared even when data is null, so a call with no map still resets
        // them.
        removeCookie();
        if (data == null) {
            return;
        }
        CookieSyncManager.createInstance(this);
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        for (Map.Entry<String, String> param : data.entrySet()) {
            // Each entry becomes one cookie string for the same URL, e.g. key uid with value 42
            // gives "uid=42". Names and values are not encoded.
            cookieManager.setCookie(url, param.getKey() + "=" + param.getValue());
        }
        if (Build.VERSION.SDK_INT < 21) {
            CookieSyncManager.getInstance().sync();
        } else {
            CookieManager.getInstance().flush();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initWebView();
        registerBridgeHandler();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onDestroy() {
        if (mWebView != null) {
            // The page is told onDestroy before the view is blanked and destroyed.
            mWebView.send("onDestroy");
        }
        if (mWebView != null) {
            // Teardown runs in this order: load an empty document, clear history, detach from the
            // content frame that setContentView added it to, destroy, then drop the field.
            mWebView.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
            mWebView.clearHistory();
            ((ViewGroup) mWebView.getParent()).removeView(mWebView);
            mWebView.destroy();
            mWebView = null;
        }
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back steps through page history first. Any other key, or back with no history left, sets
        // an empty RESULT_CANCELED result before the superclass handles it.
        if (keyCode == KeyEvent.KEYCODE_BACK && mWebView.canGoBack()) {
            mWebView.goBack();
            return true;
        }
        setResult(RESULT_CANCELED, new Intent());
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onPause() {
        if (mWebView != null) {
            mWebView.send("onPause");
        }
        // Cookies are persisted on pause, with the same API 21 split as removeCookie.
        if (Build.VERSION.SDK_INT < 21) {
            CookieSyncManager.getInstance().sync();
        } else {
            CookieManager.getInstance().flush();
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        if (mWebView != null) {
            mWebView.send("onResume");
        }
        // stopSync relies on the CookieSyncManager instance created in removeCookie during
        // onCreate.
        CookieSyncManager.getInstance().stopSync();
        super.onResume();
    }
}
