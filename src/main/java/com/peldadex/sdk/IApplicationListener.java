/*
 * Callbacks that PeldaDexApplication calls on the game's listener: onProxyAttachBaseContext first,
 * then onProxyCreate, with termination and configuration changes passed on later.
 */
package com.peldadex.sdk;

import android.content.Context;
import android.content.res.Configuration;

/**
 * The game's side of the application lifecycle; PeldaDexApplication forwards each callback to it.
 */
public interface IApplicationListener {

    void onProxyCreate();

    void onProxyAttachBaseContext(Context base);

    void onProxyTerminate();

    void onProxyConfigurationChanged(Configuration newConfig);
}
