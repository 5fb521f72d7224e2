package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for Alipay's payment SDK (a vendor library, not served). It answers unpaid, with
 * Alipay's user-cancel status 6001; only a test's own call to setPaid makes it answer 9000, paid.
 */
public class PayTask {

    private static boolean paid;

    public PayTask(Activity activity) {
    }

    public static synchronized void setPaid(boolean answerPaid) {
        paid = answerPaid;
    }

    /**
     * Returns at once and shows no payment page; Alipay's payV2 blocks its thread until the user
     * is done.
     */
    public Map<String, String> payV2(String orderInfo, boolean showLoading) {
        boolean answerPaid;
        synchronized (PayTask.class) {
            answerPaid = paid;
        }
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", answerPaid ? "9000" : "6001");
        result.put("result", answerPaid ? orderInfo : "");
        result.put("memo", answerPaid ? "paid" : "user cancelled");
        return result;
    }
}
