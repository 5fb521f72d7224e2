package com.xiaomi.adc;

import android.app.Activity;

import com.xiaomi.gamecenter.sdk.entry.MiBuyInfo;

/**
 * Stand-in for the Mi pay SDK (a vendor library, not served). It answers unpaid, through the
 * failure callback; only a test's own call to setPaid makes it answer paid.
 */
public class MiAdc {

    private static boolean paid;

    public static synchronized void setPaid(boolean answerPaid) {
        paid = answerPaid;
    }

    public static void acceptUserPrivacy(Activity activity) {
    }

    public static void pay(Activity activity, MiBuyInfo info, MiAdcPayResultListener listener) {
        boolean answerPaid;
        synchronized (MiAdc.class) {
            answerPaid = paid;
        }
        if (answerPaid) {
            listener.onPaySucceed(info.getCpOrderId());
        } else {
            listener.onPayFailed(new MiAdcError(-18004, "payment cancelled"));
        }
    }
}
