package com.xiaomi.mgp.sdk.plugins.helper;

import com.xiaomi.mgp.sdk.plugins.login.IUserListener;

/**
 * The plugin list's iuserRouter: it receives each login result of the channels set up on it.
 */
public class CnUserRouter implements IUserListener {

    private static CnUserRouter sInstance;

    private int channelId;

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
        this.channelId = channelId;
    }
}
