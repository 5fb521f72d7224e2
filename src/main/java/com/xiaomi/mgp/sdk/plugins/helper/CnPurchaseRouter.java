package com.xiaomi.mgp.sdk.plugins.helper;

import com.xiaomi.mgp.sdk.plugins.pay.IPurchaseListener;

/**
 * The plugin list's ipayRouter: it receives each purchase of the channels set up on it.
 */
public class CnPurchaseRouter implements IPurchaseListener {

    private static CnPurchaseRouter sInstance;

    private int channelId;

    public CnPurchaseRouter() {
        sInstance = this;
    }

    public static synchronized CnPurchaseRouter getInstance() {
        if (sInstance == null) {
            sInstance = new CnPurchaseRouter();
        }
        return sInstance;
    }

    public void setupRouter(int channelId) {
        this.channelId = channelId;
    }
}
