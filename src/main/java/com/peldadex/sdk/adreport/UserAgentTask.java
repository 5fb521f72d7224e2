/*
 * Runnable that creates a WebView only to read its default user-agent string, and stores it in c.l
 * for createHBean's setWebviewUA. If creating the WebView or reading its settings throws, c.l is
 * set to an empty string.
 */
package com.peldadex.sdk.adreport;

import android.content.Context;
import android.webkit.WebSettings;
import android.webkit.WebView;

public final class UserAgentTask implements Runnable {

    public final Context context;

    public UserAgentTask(Context context) {
        this.context = context;
    }

    @Override
    public void run() {
        //init UserAgent
        String userAgent = "";
        try {
            final WebView webView = new WebView(context);
            final WebSettings webSettings = webView.getSettings();
            if (webSettings != null) {
                userAgent = webSettings.getUserAgentString();
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        c.l = userAgent;
    }
}
