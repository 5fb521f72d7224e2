/*
 * Central singleton. init builds it from the configuration PeldaDexSDK loaded and from the plugin
 * list asset, then starts the proxies in a fixed order. Login runs from login through UserProxy to
 * the login listeners and ends in onLoginCompleted, which reaches the OnSdkResultListener given to
 * init. Pay keeps the current order in payingOrder and tells the purchase listeners; the first of
 * the two end methods to arrive ends it. Every method reads state that init sets, so init must run
 * first, and a later init replaces the listener, the configuration and the plugins.
 */
package com.xiaomi.mgp.sdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.peldadex.sdk.PeldaDexSDK;
import com.xiaomi.mgp.sdk.constants.UrlPath;
import com.xiaomi.mgp.sdk.db.DBManagerOperation;
import com.xiaomi.mgp.sdk.manager.PayDataManager;
import com.xiaomi.mgp.sdk.plugins.CnConfigsManager;
import com.xiaomi.mgp.sdk.plugins.login.IUser;
import com.xiaomi.mgp.sdk.plugins.login.IUserListener;
import com.xiaomi.mgp.sdk.plugins.login.MiGameUser;
import com.xiaomi.mgp.sdk.plugins.pay.IPay;
import com.xiaomi.mgp.sdk.plugins.pay.IPurchaseListener;
import com.xiaomi.mgp.sdk.plugins.pay.MiGameOrder;
import com.xiaomi.mgp.sdk.plugins.pay.MiGameProduct;
import com.xiaomi.mgp.sdk.plugins.protection.RealnameProxy;
import com.xiaomi.mgp.sdk.presenter.PayProxy;
import com.xiaomi.mgp.sdk.presenter.ShareProxy;
import com.xiaomi.mgp.sdk.presenter.UserProxy;
import com.xiaomi.mgp.sdk.utils.PluginParams;
import com.xiaomi.mgp.sdk.utils.PluginsUtil;
import com.xiaomi.mgp.sdk.utils.PropertiesUtils;
import com.xiaomi.mgp.sdk.utils.ResourceHelper;
import com.xiaomi.mgp.sdk.utils.SharedPreferencesUtil;
import com.xiaomi.mgp.sdk.utils.StampUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The core of the SDK: it loads the configuration and the plugin list from the assets, starts the
 * proxies, and passes login and pay results from the plugins to the listeners.
 */
public class MiGameSdk {

    /**
     * Asset holding the plugin list, which init parses into pluginParams.
     */
    public static final String PLUGIN_FILE = "osdk.json";
    /** The request code of the binding screen, whose result carries the binding's code. */
    public static final int ACQUIRE_REQUEST_CODE = 51804;

    private static MiGameSdk sInstance;

    /** The platform's side: the results that reach the game. */
    public interface OnSdkResultListener {
        void onLoginCompleted(int code, MiGameUser user);

        void onPayCompleted(int code, int errorCode, String orderId);
    }

    /**
     * Bound to the main looper, so runOnMainThread reaches the UI thread from any thread.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Filled by other classes through the getters; init clears both lists before it starts the
     * proxies, so anything registered before init is dropped.
     */
    private final List<IUserListener> loginListeners = new ArrayList<>();
    private final List<IPurchaseListener> purchaseListeners = new ArrayList<>();

    private Activity context;
    private SDKConfigurations sdkConfigurations;
    private PluginParams pluginParams;
    private OnSdkResultListener resultListener;
    /**
     * Whether the privacy dialog has been shown since the last init; reset there, so each start
     * asks at most once.
     */
    private boolean privacyAsked;
    /**
     * The purchase in progress: set by pay and cleared by the first end to arrive, which makes
     * later ends return early.
     */
    private MiGameOrder payingOrder;

    public static synchronized MiGameSdk getInstance() {
        if (sInstance == null) {
            sInstance = new MiGameSdk();
        }
        return sInstance;
    }

    public void init(Activity activity, OnSdkResultListener listener) {
        // Kept for getContext, getApplication and exit; a later init replaces it.
        context = activity;
        resultListener = listener;
        privacyAsked = false;
        // Built from PeldaDexSDK's map, so PeldaDexApplication must already have called
        // PeldaDexSDK.init.
        sdkConfigurations = new SDKConfigurations(PeldaDexSDK.getInstance().getConfigs());
        PluginsUtil.init(activity);
        loginListeners.clear();
        purchaseListeners.clear();
        pluginParams = new PluginParams(PropertiesUtils.obtainAssetsPlugin(activity, PLUGIN_FILE));
        CnConfigsManager.getInstance().initConfigs();
        RealnameProxy.getInstance().initConfig();
        DBManagerOperation.init(activity);
        UserProxy.getInstance().init();
        PayProxy.getInstance().init();
        ShareProxy.getInstance().init(activity);
        // Last step, after DBManagerOperation.init, so the stored paid orders can be read when
        // they are sent again.
        PayDataManager.getInstance().autoSendPaySuccessRecord();
    }

    /**
     * Signs the player in. Until the player accepts the privacy policy, each start asks once;
     * declining leaves UserProxy to refuse the login.
     */
    public void login(final Activity activity) {
        // Example: with the policy not accepted, the first login of a start shows the dialog; a
        // second call skips it and goes straight to UserProxy, even if the player declined.
        if (isPrivacyAccepted() || privacyAsked) {
            UserProxy.getInstance().login(activity);
            return;
        }
        privacyAsked = true;
        showPrivacyDialog(activity);
    }

    private void showPrivacyDialog(final Activity activity) {
        // Not cancelable, so the player must press one of the three buttons to leave it.
        new AlertDialog.Builder(activity)
                .setTitle(ResourceHelper.getString(activity, "migame_privacy_title"))
                .setMessage(ResourceHelper.getString(activity, "migame_privacy_message"))
                .setCancelable(false)
                .setPositiveButton(ResourceHelper.getString(activity, "migame_privacy_accept"), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Accept stores the choice and tells CnConfigsManager before signing in;
                        // decline signs in without storing anything.
                        SharedPreferencesUtil.getInstance().saveBoolean("privacy_accept_state", true);
                        CnConfigsManager.getInstance().updatePrivacyStatus(true);
                        UserProxy.getInstance().login(activity);
                    }
                })
                .setNegativeButton(ResourceHelper.getString(activity, "migame_privacy_decline"), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        UserProxy.getInstance().login(activity);
                    }
                })
                .setNeutralButton(ResourceHelper.getString(activity, "migame_privacy_details"), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Any button closes the dialog, so after opening the policy page it is
                        // shown again to get an answer.
                        CnConfigsManager.getInstance().browsePrivacyH5(activity);
                        showPrivacyDialog(activity);
                    }
                })
                .show();
    }

    public boolean isPrivacyAccepted() {
        return CnConfigsManager.getInstance().isPrivacyAccepted();
    }

    public boolean hasFasterLogin() {
        return pluginParams.getUserPlugins().containsKey(25);
    }

    public boolean isFasterLoginDefault() {
        // parseBoolean ignores case and gives false for a missing or other value, so these
        // settings are off unless set to "true".
        return Boolean.parseBoolean(sdkConfigurations.getString("FASTER_LOGIN_DEFAULT"));
    }

    public boolean isNeedTouristLoginQuietly() {
        return Boolean.parseBoolean(sdkConfigurations.getString("TOURIST_LOGIN_QUIETLY"));
    }

    public void onRouterInit() {
        // Tells every registered login listener in turn, on the caller's thread.
        for (IUserListener listener : loginListeners) {
            listener.onRouterInit();
        }
    }

    public void onLoginUserStart(Activity activity, int channelId, UserProxy.OnUserLoginListener listener) {
        UserProxy.getInstance().acquireChannelUser(activity, channelId, listener);
    }

    /** A visitor signs in with the device's visitor id; the server issues the tourist account. */
    public void onLoginVisitor(Activity activity, int channelType, String visitorId) {
        JSONObject params = new JSONObject();
        try {
            params.put("appid", getAppId());
            params.put("channelId", channelType);
            // The name stays empty; the visitor is known only by visitorId under
            // extension.uniqueIdentify.
            params.put("userName", "");
            params.put("timestamp", StampUtils.timestamp());
            params.put("nonce", StampUtils.randstamp(UrlPath.getInstance().login()));
            params.put("extension", new JSONObject().put("uniqueIdentify", visitorId));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        UserProxy.getInstance().fetchLoginData(channelType, params, new UserProxy.OnUserLoginListener() {
            @Override
            public void onUserLoginSuccess(int channelId, int userCode, int code, MiGameUser user) {
                // Every outcome goes to deliverUserResult; cancel and failure send a user holding
                // the channel id and 0, so later steps never get null.
                UserProxy.getInstance().deliverUserResult(userCode, code, user);
            }

            @Override
            public void onUserLoginCancel(int channelId, int userCode, int code) {
                UserProxy.getInstance().deliverUserResult(userCode, code, new MiGameUser(channelId, 0));
            }

            @Override
            public void onUserLoginFailed(int channelId, int userCode, int code) {
                UserProxy.getInstance().deliverUserResult(userCode, code, new MiGameUser(channelId, 0));
            }
        });
    }

    /**
     * A login's end result. A success is kept on the device for the next start; then the login
     * listeners (the routers) get it and hand it on with onLoginCompleted.
     */
    public void onLoginAuthFinished(int userCode, int code, MiGameUser user) {
        // Only a successful user is saved, under isLogin, userId and username; failures still
        // reach the listeners below.
        if (userCode == 51001 && user != null && user.isSuc()) {
            SharedPreferencesUtil preferences = SharedPreferencesUtil.getInstance();
            preferences.saveBoolean("isLogin", true);
            preferences.saveLong("userId", user.getUserId());
            preferences.saveString("username", user.getUserName());
            MiGameUser.updateChannel(user.getChannelId(), user.getChannelName());
        }
        for (IUserListener listener : loginListeners) {
            listener.onLoginResult(userCode, code, user);
        }
    }

    public void onLoginCompleted(int code, MiGameUser user) {
        // Null before init, so results that arrive then are dropped.
        if (resultListener != null) {
            resultListener.onLoginCompleted(code, user);
        }
    }

    public void onVisitorAcquireUserStart(Activity activity) {
        Log.d("MiGameSDK", "visitor acquire user start");
    }

    /**
     * A binding's end (50001-50006). A visitor who signed in with another channel is a new login;
     * an account that bound another channel stays signed in, no longer a tourist.
     */
    public void onVisitorAcquireUserCompleted(int userCode, int code, MiGameUser user) {
        Log.d("MiGameSDK", "visitor acquire user completed: " + code);
        // Only 50001 and 50006 with a user go on; every other code, and -1 from a result without
        // one, ends here.
        if (user == null || (code != 50001 && code != 50006)) {
            return;
        }
        // A visitor's new channel takes the full login path and is saved; otherwise the user goes
        // straight to the game as 51001, which replaces the platform's token.
        if (user.isVisitorAcquire()) {
            onLoginAuthFinished(51001, code, user);
        } else {
            onLoginCompleted(51001, user);
        }
    }

    /** Ends the game: the player may not play on. */
    public void exit(Activity activity) {
        // Finishes the given activity and the one from init, then kills the process, so nothing
        // after this runs.
        activity.finish();
        context.finish();
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    /** A purchase goes to the purchase listeners (the router), which start the payment. */
    public void pay(Activity activity, MiGameOrder order) {
        // Stored before the listeners start, so an end that arrives while they run still finds the
        // order; a pay while another is open replaces it.
        payingOrder = order;
        for (IPurchaseListener listener : purchaseListeners) {
            listener.onPurchaseStart(activity, order);
        }
    }

    /**
     * A payment's end: 52001 (or 510054 from an order checked again) is paid, and the order is kept
     * among the player's paid orders. Only the first end of a purchase counts: the payment's own
     * answer and the check when the player comes back may both arrive.
     */
    public void onEnterPurchaseCompleted(int channelId, int status, int errorCode, String orderId) {
        if (payingOrder == null) {
            return;
        }
        // Example: 510054 counts as paid, is recorded, and goes on as 52001, so the game sees one
        // success code.
        boolean paid = status == 52001 || status == 510054;
        if (paid) {
            try {
                PayDataManager.getInstance().recordPaySuccessNew(orderId, channelId,
                        new JSONObject().put("orderId", orderId).put("productId", payingOrder.getProductId()));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // onPayCompleted clears payingOrder, so a second end for the same purchase stops at the
        // check above.
        onPayCompleted(paid ? 52001 : status, errorCode, orderId);
    }

    public void onPayCompleted(int code, int errorCode, String orderId) {
        if (payingOrder == null) {
            return;
        }
        // Cleared before the callback, so a pay started inside it keeps its own order.
        payingOrder = null;
        if (resultListener != null) {
            resultListener.onPayCompleted(code, errorCode, orderId);
        }
    }

    public void onQueryProductsCompleted(int code, Map<String, MiGameProduct> products) {
        // Only logged; nothing reaches the game.
        Log.d("MiGameSDK", "query products: " + code + " " + products);
    }

    /** Back from a pay app: a pending order is checked again. */
    public void onResume() {
        PayProxy.getInstance().queryOrder();
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The binding result is read from the "code" and "data" extras; the proxies below still
        // get every result, this one included.
        if (requestCode == ACQUIRE_REQUEST_CODE && data != null) {
            onVisitorAcquireUserCompleted(data.getIntExtra("code", -1), data.getIntExtra("code", -1),
                    (MiGameUser) data.getSerializableExtra("data"));
        }
        UserProxy.getInstance().onActivityResult(requestCode, resultCode, data);
        PayProxy.getInstance().onActivityResult(requestCode, resultCode, data);
        ShareProxy.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    public void onDestroy() {
        // Needs init, since pluginParams is null before it.
        for (IUser user : pluginParams.getUserPlugins().values()) {
            user.onDestroy();
        }
        for (IPay pay : pluginParams.getPayPlugins().values()) {
            pay.onDestroy();
        }
    }

    public Activity getContext() {
        return context;
    }

    public Application getApplication() {
        // Needs init, since context is null before it.
        return context.getApplication();
    }

    public SDKConfigurations getSdkConfigurations() {
        return sdkConfigurations;
    }

    public PluginParams getPluginParams() {
        return pluginParams;
    }

    public long getAppId() {
        // Read through SDKConfigurations.getLong from the "appid" setting.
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
        return new ArrayList<>(pluginParams.getLoginTypesList());
    }

    /**
     * The live list: registrations go straight into it, and init empties it.
     */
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
