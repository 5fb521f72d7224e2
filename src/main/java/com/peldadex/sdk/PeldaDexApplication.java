/*
 * Application class that builds the game's IApplicationListener from a manifest meta-data class
 * name as soon as a base context exists, then forwards each lifecycle callback to it. Between
 * those steps, onCreate loads the SDK configuration and starts BuglyUtil before the listener's
 * onProxyCreate runs. Every forward checks for null, so the app still runs when no listener could
 * be made.
 */
package com.peldadex.sdk;

import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.util.Log;

import com.peldadex.sdk.adjust.BuglyUtil;

/**
 * The application class named in the manifest. It creates the game's IApplicationListener, named
 * by the meta-data PELDADEX_APPLICATION_PROXY_NAME, and forwards the lifecycle to it.
 */
public class PeldaDexApplication extends Application {

    private static final String TAG = "PeldaDexSDK";
    private static final String PROXY_NAME = "PELDADEX_APPLICATION_PROXY_NAME";

    private IApplicationListener listener;

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Built here rather than in onCreate so that the listener can receive the base context
        // before any create call.
        listener = createListener(base);
        if (listener != null) {
            listener.onProxyAttachBaseContext(base);
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Loads the configuration asset first, so later start-up code and the game's onProxyCreate
        // can read PeldaDexSDK's settings.
        PeldaDexSDK.getInstance().init(this);
        BuglyUtil.getInstance().init(this);
        if (listener != null) {
            listener.onProxyCreate();
        }
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        if (listener != null) {
            listener.onProxyTerminate();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (listener != null) {
            listener.onProxyConfigurationChanged(newConfig);
        }
    }

    /**
     * Reads the class name from the application's meta-data and instantiates it by reflection; a
     * missing key, a missing class or any failure gives null after a log line, never an exception.
     */
    private IApplicationListener createListener(Context base) {
        try {
            ApplicationInfo info = base.getPackageManager().getApplicationInfo(base.getPackageName(), PackageManager.GET_META_DATA);
            String name = info.metaData == null ? null : info.metaData.getString(PROXY_NAME);
            if (name == null) {
                Log.w(TAG, "no " + PROXY_NAME + " in the manifest");
                return null;
            }
            // newInstance needs a public no-argument constructor; a class that does not implement
            // IApplicationListener fails the cast, which the catch below also turns into null.
            return (IApplicationListener) Class.forName(name).newInstance();
        } catch (Exception e) {
            Log.e(TAG, "cannot create the application listener", e);
            return null;
        }
    }
}
