package com.xiaomi.mgp.sdk.plugins.pay;

/**
 * A purchase as a store channel reports it; no configured channel reports one.
 */
public class MiGamePurchase {
}
