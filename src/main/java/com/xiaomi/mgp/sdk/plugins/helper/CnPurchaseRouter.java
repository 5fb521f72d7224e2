package com.xiaomi.mgp.sdk.plugins.helper;

import android.app.Activity;

import com.xiaomi.mgp.sdk.plugins.pay.IPurchaseListener;
import com.xiaomi.mgp.sdk.plugins.pay.MiGameOrder;
import com.xiaomi.mgp.sdk.presenter.PayProxy;

import java.util.Set;
import java.util.TreeSet;

/**
 * The plugin list's ipayRouter: it receives each purchase and starts the payment. The pay plugins
 * set up their channels on it.
 */
public class CnPurchaseRouter implements IPurchaseListener {

    private static CnPurchaseRouter sInstance;

    private final Set<Integer> channels = new TreeSet<>();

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
        channels.add(channelId);
    }

    @Override
    public void onPurchaseStart(Activity activity, MiGameOrder order) {
        PayProxy.getInstance().pay(activity, order);
    }
}
