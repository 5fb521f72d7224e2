package com.xiaomi.mgp.sdk.plugins.pay;

/**
 * Receives each purchase before the pay plugin does; the plugin list's ipayRouter.
 */
public interface IPurchaseListener {
}
