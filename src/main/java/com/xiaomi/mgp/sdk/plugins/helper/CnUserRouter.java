package com.xiaomi.mgp.sdk.plugins.helper;

import android.util.Log;

import com.xiaomi.mgp.sdk.MiGameSdk;
import com.xiaomi.mgp.sdk.plugins.login.IUserListener;
import com.xiaomi.mgp.sdk.plugins.login.MiGameUser;
import com.xiaomi.mgp.sdk.plugins.protection.OnRealnameCallback;
import com.xiaomi.mgp.sdk.plugins.protection.RealnameConfigs;
import com.xiaomi.mgp.sdk.plugins.protection.RealnameProxy;

import java.util.Set;
import java.util.TreeSet;

/**
 * The plugin list's iuserRouter: it receives each login result, runs the real-name check and hands
 * the result on to the game. The login plugins set up their channels on it.
 */
public class CnUserRouter implements IUserListener {

    private static CnUserRouter sInstance;

    private final Set<Integer> channels = new TreeSet<>();

    public CnUserRouter() {
        sInstance = this;
    }

    public static synchronized CnUserRouter getInstance() {
        if (sInstance == null) {
            sInstance = new CnUserRouter();
        }
        return sInstance;
    }

    public void setupRouter(int channelId) {
        channels.add(channelId);
    }

    @Override
    public void onRouterInit() {
        Log.d("MiGameSDK", "CnUserRouter channels: " + channels);
    }

    /** A signed-in player passes the real-name check first; a refusal where it is a must stops the login. */
    @Override
    public void onLoginResult(final int userCode, int code, final MiGameUser user) {
        if (userCode != 51001 || user == null) {
            MiGameSdk.getInstance().onLoginCompleted(userCode, user);
            return;
        }
        RealnameProxy.getInstance().verifyUserRealname(MiGameSdk.getInstance().getContext(), RealnameConfigs.CHECK_P_LOGIN, user, new OnRealnameCallback() {
            @Override
            public void onRealnameSuccess() {
                MiGameSdk.getInstance().onLoginCompleted(userCode, user);
            }

            @Override
            public void onRealnameFailed(boolean cancel) {
                MiGameSdk.getInstance().onLoginCompleted(51002, null);
            }
        });
    }
}
