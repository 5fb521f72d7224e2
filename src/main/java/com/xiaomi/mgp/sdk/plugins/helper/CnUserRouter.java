package com.xiaomi.mgp.sdk.plugins.helper;

import android.util.Log;

import com.xiaomi.mgp.sdk.MiGameSdk;
import com.xiaomi.mgp.sdk.plugins.login.IUserListener;
import com.xiaomi.mgp.sdk.plugins.login.MiGameUser;

import java.util.Set;
import java.util.TreeSet;

/**
 * The plugin list's iuserRouter: it receives each login result and hands it on to the game. The
 * login plugins set up their channels on it.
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

    @Override
    public void onLoginResult(int userCode, int code, MiGameUser user) {
        MiGameSdk.getInstance().onLoginCompleted(userCode, user);
    }
}
