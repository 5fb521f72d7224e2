/*
 * Sends the player's account requests to the server through HttpSender without blocking, and
 * passes each reply to the caller's listener. Replies go through unchanged, except that a failed
 * token refresh is turned into one of the two SDK codes below. Login, refresh and bind send the
 * caller's parameters; queryBindData builds its own from the app id and the saved userId. The
 * signed-in state lives under SharedPreferencesUtil keys that clearUserData resets, together with
 * MiToken.
 */
package com.xiaomi.mgp.sdk.manager;

import com.xiaomi.mgp.sdk.MiGameSdk;
import com.xiaomi.mgp.sdk.constants.UrlPath;
import com.xiaomi.mgp.sdk.listener.BindDataListener;
import com.xiaomi.mgp.sdk.listener.BindDataQueryListener;
import com.xiaomi.mgp.sdk.listener.LoginDataListener;
import com.xiaomi.mgp.sdk.plugins.login.MiToken;
import com.xiaomi.mgp.sdk.utils.HttpListener;
import com.xiaomi.mgp.sdk.utils.HttpSender;
import com.xiaomi.mgp.sdk.utils.SharedPreferencesUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The player's account data on the server: login, the token refresh, the bound channels, and the
 * signed-in state kept on the device.
 */
public class UserDataManager {

    /** The refresh could not reach the server. */
    public static final int REFRESH_NETWORK_FAILED = 510016;
    /** The server refused the refresh token. */
    public static final int REFRESH_REFUSED = 510017;

    private static UserDataManager sInstance;

    /**
     * Made on first use and synchronized, so concurrent callers get one instance; the manager
     * keeps no state between calls.
     */
    public static synchronized UserDataManager getInstance() {
        if (sInstance == null) {
            sInstance = new UserDataManager();
        }
        return sInstance;
    }

    public void fetchLoginData(JSONObject params, final LoginDataListener listener) {
        // The listener runs on whatever thread HttpSender replies on; this method adds no thread
        // switch of its own.
        HttpSender.sendAsyncPost(UrlPath.getInstance().login(), params, new HttpListener() {
            @Override
            public void onSuccess(int code, JSONObject data, String msg) {
                listener.onLoginDataSuccess(code, data, msg);
            }

            @Override
            public void onFailed(int code, String msg) {
                listener.onLoginDataFailed(code, msg);
            }
        });
    }

    public void refreshToken(JSONObject params, final LoginDataListener listener) {
        HttpSender.sendAsyncPost(UrlPath.getInstance().refreshToken(), params, new HttpListener() {
            @Override
            public void onSuccess(int code, JSONObject data, String msg) {
                listener.onLoginDataSuccess(code, data, msg);
            }

            @Override
            public void onFailed(int code, String msg) {
                // A 404 becomes 510016, which UserLoadingFragment shows as a login failure. Every
                // other failure code, e.g. 500, becomes 510017, so the server's own code does not
                // reach the listener, only its message.
                listener.onLoginDataFailed(code == 404 ? REFRESH_NETWORK_FAILED : REFRESH_REFUSED, msg);
            }
        });
    }

    /** The channels bound to the signed-in player's account; no copy is kept, so each query asks. */
    public void queryBindData(boolean cached, final BindDataQueryListener listener) {
        JSONObject params = new JSONObject();
        try {
            params.put("appid", MiGameSdk.getInstance().getAppId());
            // Falls back to 0 when no userId is saved, for example after clearUserData.
            params.put("userId", SharedPreferencesUtil.getInstance().getLong("userId", 0L));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        HttpSender.sendAsyncPost(UrlPath.getInstance().bindList(), params, new HttpListener() {
            @Override
            public void onSuccess(int code, JSONObject data, String msg) {
                listener.onBindDataQuerySuccess(code, data, msg);
            }

            @Override
            public void onFailed(int code, String msg) {
                listener.onBindDataQueryFailed(code, msg);
            }
        });
    }

    /** Binds another channel's sign-in, in params' extension, to the signed-in player's account. */
    public void bindLoginUser(int channelId, JSONObject params, final BindDataListener listener) {
        HttpSender.sendAsyncPost(UrlPath.getInstance().platformAccountBind(), params, new HttpListener() {
            @Override
            public void onSuccess(int code, JSONObject data, String msg) {
                listener.onBindDataSuccess(code, data, msg);
            }

            @Override
            public void onFailed(int code, String msg) {
                listener.onBindDataFailed(code, msg);
            }
        });
    }

    /** The player's real-name state as the server last answered it. */
    public void saveRealnameData(String name, int regStatus, String pi) {
        // Writes the three fields under their own keys; clearUserData leaves them alone, so they
        // survive a sign-out.
        SharedPreferencesUtil preferences = SharedPreferencesUtil.getInstance();
        preferences.saveString("realname_name", name);
        preferences.saveInt("realname_regStatus", regStatus);
        preferences.saveString("realname_pi", pi);
    }

    /** Forgets the signed-in player, so the next start shows the login screen. */
    public void clearUserData() {
        SharedPreferencesUtil preferences = SharedPreferencesUtil.getInstance();
        // Resets values to their cleared forms rather than removing keys: isLogin false, userId 0
        // (what queryBindData and CnPurchaseRouter then send), and username empty.
        preferences.saveBoolean("isLogin", false);
        preferences.saveLong("userId", 0L);
        preferences.saveString("username", "");
        MiToken.reset();
    }
}
