package com.xiaomi.mgp.sdk.plugins.pay;

/**
 * A product as a store channel lists it; no configured channel lists any.
 */
public class MiGameProduct {
}
