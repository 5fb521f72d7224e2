/*
 * Receives application lifecycle callbacks from the PeldaDex SDK through IApplicationListener and
 * logs each one under the PeldaDexSDK tag. Only attaching the base context does more, calling
 * Reflection.unseal on that context.
 */
package org.cocos2dx.cpp;

import android.content.Context;
import android.content.res.Configuration;
import android.util.Log;

import com.peldadex.sdk.IApplicationListener;

import me.weishu.reflection.Reflection;

public class GameProxyApplication implements IApplicationListener {

    @Override
    public void onProxyCreate() {
        Log.d("PeldaDexSDK", "this is a test application");
        Log.d("PeldaDexSDK", "GameProxyApplication onProxyCreate");
    }

    @Override
    public void onProxyAttachBaseContext(Context base) {
        Log.d("PeldaDexSDK", "GameProxyApplication onProxyAttachBaseContext");
        // Applied to the base context this proxy is given; the other callbacks here only log.
        Reflection.unseal(base);
    }

    @Override
    public void onProxyTerminate() {
        Log.d("PeldaDexSDK", "GameProxyApplication onProxyTerminate");
    }

    @Override
    public void onProxyConfigurationChanged(Configuration newConfig) {
        Log.d("PeldaDexSDK", "GameProxyApplication onProxyConfigurationChanged");
    }
}
