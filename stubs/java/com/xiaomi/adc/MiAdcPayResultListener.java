package com.xiaomi.adc;

/** Stand-in for the Mi pay SDK (a vendor library, not served): the payment's answer. */
public interface MiAdcPayResultListener {

    void onPayFailed(MiAdcError error);

    void onPaySucceed(String cpOrderId);
}
