/*
 * The hook that sees each purchase before any pay plugin is chosen.
 */
package com.xiaomi.mgp.sdk.plugins.pay;

import android.app.Activity;

/**
 * Receives each purchase before the pay plugins do; the plugin list's ipayRouter. It starts the
 * payment with PayProxy, or stops it there.
 */
public interface IPurchaseListener {

    void onPurchaseStart(Activity activity, MiGameOrder order);
}
