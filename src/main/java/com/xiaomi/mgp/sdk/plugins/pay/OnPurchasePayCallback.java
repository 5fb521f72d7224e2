/*
 * A pay plugin's outcome, tagged with its channel id: success carries the channel's purchase JSON,
 * and failure and cancel carry a status.
 */
package com.xiaomi.mgp.sdk.plugins.pay;

import org.json.JSONObject;

public interface OnPurchasePayCallback {

    void onPaymentSuccess(int channelId, JSONObject thirdPurchase, String msg);

    void onPaymentFailed(int channelId, int status, String msg);

    void onPaymentCancel(int channelId, int status, String msg);
}
