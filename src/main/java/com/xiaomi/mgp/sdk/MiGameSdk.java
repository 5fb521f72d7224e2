package com.xiaomi.mgp.sdk;

import android.app.Activity;
import android.app.Application;
import android.os.Handler;
import android.os.Looper;

import com.peldadex.sdk.PeldaDexSDK;
import com.xiaomi.mgp.sdk.plugins.login.IUserListener;
import com.xiaomi.mgp.sdk.plugins.pay.IPurchaseListener;
import com.xiaomi.mgp.sdk.utils.PluginParams;
import com.xiaomi.mgp.sdk.utils.PluginsUtil;
import com.xiaomi.mgp.sdk.utils.PropertiesUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The core of the SDK: it loads the configuration and the plugin list from the assets, starts the
 * proxies, and passes login and pay results from the plugins to the listeners.
 */
public class MiGameSdk {

    public static final String PLUGIN_FILE = "osdk.json";

    private static MiGameSdk sInstance;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final List<IUserListener> loginListeners = new ArrayList<>();
    private final List<IPurchaseListener> purchaseListeners = new ArrayList<>();

    private Activity context;
    private SDKConfigurations sdkConfigurations;
    private PluginParams pluginParams;

    public static synchronized MiGameSdk getInstance() {
        if (sInstance == null) {
            sInstance = new MiGameSdk();
        }
        return sInstance;
    }

    public void init(Activity activity) {
        context = activity;
        sdkConfigurations = new SDKConfigurations(PropertiesUtils.obtainAssetsConfigs(activity, PeldaDexSDK.CONFIG_FILE));
        PluginsUtil.init(activity);
        loginListeners.clear();
        purchaseListeners.clear();
        pluginParams = new PluginParams(PropertiesUtils.obtainAssetsPlugin(activity, PLUGIN_FILE));
    }

    public Activity getContext() {
        return context;
    }

    public Application getApplication() {
        return context.getApplication();
    }

    public SDKConfigurations getSdkConfigurations() {
        return sdkConfigurations;
    }

    public PluginParams getPluginParams() {
        return pluginParams;
    }

    public long getAppId() {
        return sdkConfigurations.getLong("appid");
    }

    public String getServerPublicKey() {
        return sdkConfigurations.getString("SERVER_PUBLIC_KEY");
    }

    public String getClientPrivateKey() {
        return sdkConfigurations.getString("CLIENT_PRIVATE_KEY");
    }

    /**
     * A new list on each call, so callers may change it.
     */
    public List<String> getLoginTypes() {
        return new ArrayList<>(Arrays.asList(sdkConfigurations.getString("LOGIN_TYPES").split(",")));
    }

    public List<IUserListener> getLoginListeners() {
        return loginListeners;
    }

    public List<IPurchaseListener> getPurchaseListeners() {
        return purchaseListeners;
    }

    public void runOnMainThread(Runnable runnable) {
        mainHandler.post(runnable);
    }
}
