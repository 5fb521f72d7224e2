/*
 * Builds the pay-related server requests (order creation, receipt validation, order status query)
 * and wraps the local database calls that keep pay-success records for later resending. Every
 * request body starts from the configured appid, a timestamp and a nonce derived from the target
 * URL. validateReceipt and queryOrder also pass the body through SignUtils.encStr before sending.
 * Results arrive through HttpSender callbacks and are forwarded to the three nested listener
 * interfaces. autoSendPaySuccessRecord replays each stored record through validateReceipt, whose
 * callbacks delete the record on server code 1 and otherwise hand its order id to
 * autoRemovePaySuccessRecord.
 */
package com.xiaomi.mgp.sdk.manager;

import android.text.TextUtils;
import android.util.Log;

import com.xiaomi.mgp.sdk.MiGameSdk;
import com.xiaomi.mgp.sdk.constants.UrlPath;
import com.xiaomi.mgp.sdk.db.DBManagerOperation;
import com.xiaomi.mgp.sdk.plugins.login.MiToken;
import com.xiaomi.mgp.sdk.plugins.pay.MiGameOrder;
import com.xiaomi.mgp.sdk.utils.HttpListener;
import com.xiaomi.mgp.sdk.utils.HttpSender;
import com.xiaomi.mgp.sdk.utils.ResourceHelper;
import com.xiaomi.mgp.sdk.utils.SharedPreferencesUtil;
import com.xiaomi.mgp.sdk.utils.SignUtils;
import com.xiaomi.mgp.sdk.utils.StampUtils;
import com.peldadex.sdk.analytics.Analytics;
import com.peldadex.sdk.bean.BeanFactory;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PayDataManager {

    /**
     * Lazily created shared instance; the anonymous callbacks below reach it through getInstance
     * rather than an outer this.
     */
    private static PayDataManager mInstance;

    /**
     * Double-checked creation: the outer null test skips the lock once the instance exists, and
     * the inner test under the class lock stops two racing first calls from building two
     * instances.
     */
    public static PayDataManager getInstance() {
        if (null == mInstance) {
            synchronized (PayDataManager.class) {
                if (null == mInstance) {
                    mInstance = new PayDataManager();
                }
            }
        }
        return mInstance;
    }

    /**
     * Posts the order to the create-order URL without the SignUtils.encStr step the other two
     * requests use. channelType is captured so both callbacks can report the channel.
     * onCreateOrderListener is called without a null check in both callbacks, so it must be
     * non-null.
     */
    public void createOrder(final int channelType, MiGameOrder miGameOrder, final OnCreateOrderListener onCreateOrderListener) {
        long appid = MiGameSdk.getInstance().getSdkConfigurations().getLong("appid");
        // Falls back to 0 when no userId has been stored, and the request is still sent.
        long userId = SharedPreferencesUtil.getInstance().getLong("userId", 0);
        JSONObject jsonParams = new JSONObject();
        JSONObject extension = new JSONObject();
        // A JSONException is only printed, so the fields after the failing put are missing and the
        // request still goes out with whatever was added.
        try {
            jsonParams.put("appid", appid);
            jsonParams.put("channelId", channelType);
            jsonParams.put("userId", userId);
            jsonParams.put("productId", miGameOrder.getProductId());
            jsonParams.put("productName", miGameOrder.getProductName());
            jsonParams.put("productDesc", miGameOrder.getProductDesc());
            jsonParams.put("money", miGameOrder.getMoney());
            jsonParams.put("currencyType", miGameOrder.getCurrencyType());
            jsonParams.put("cpOrderId", miGameOrder.getCpOrderId());
            jsonParams.put("cpTransparent", miGameOrder.getCpTransparent());

            jsonParams.put("timestamp", StampUtils.timestamp());
            jsonParams.put("nonce", StampUtils.randstamp(UrlPath.getInstance().createOrder()));
            // extension is always an empty object in this request.
            jsonParams.put("extension", extension);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        HttpSender.sendAsyncPost(UrlPath.getInstance().createOrder(), jsonParams, new HttpListener() {
            @Override
            public void onSuccess(int code, JSONObject jsonObject, String msg) {
                onCreateOrderListener.onCreateOrderSuccess(channelType, jsonObject, msg);
            }

            @Override
            public void onFailed(int errorCode, String errorMsg) {
                onCreateOrderListener.onCreateOrderFailed(errorCode, channelType, errorMsg);
            }
        });
    }

    /**
     * Copies the caller's parameters, adds appid, channel, timestamp and nonce, runs
     * SignUtils.encStr on the copy and posts it. The local pay-success record named by the orderId
     * field is deleted on server code 1; on any other code, or on request failure, it goes to
     * autoRemovePaySuccessRecord instead. Only after that is the listener told.
     */
    public void validateReceipt(final int channelType, JSONObject jsonParams, final OnValidateReceiptListener onValidateReceiptListener) {
        long appid = MiGameSdk.getInstance().getSdkConfigurations().getLong("appid");
        try {
            // Rebuilding from toString gives a separate object, so the added fields never appear
            // in jsonParams, which is read again below for orderId.
            JSONObject jsonObject = new JSONObject(jsonParams.toString());
            jsonObject.put("appid", appid);
            jsonObject.put("channelId", channelType);
            jsonObject.put("timestamp", StampUtils.timestamp());
            jsonObject.put("nonce", StampUtils.randstamp(UrlPath.getInstance().validateReceipt()));
            SignUtils.encStr(jsonObject);
            // A missing orderId leaves this null and the record calls below receive null;
            // deletePaySuccessRecordByOrderidNew skips it.
            String orderId = null;
            try {
                orderId = jsonParams.getString("orderId");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Final copy so the anonymous listener can capture it.
            final String orderId_ = orderId;
            HttpSender.sendAsyncPost(UrlPath.getInstance().validateReceipt(), jsonObject, new HttpListener() {
                @Override
                public void onSuccess(int code, JSONObject jsonObject, String msg) {
                    Log.d("MiGameSDK", "PayDataManager - validateReceipt -->" + jsonObject);
                    try {
                        // Code 1 removes the record from both the old and the user-keyed store;
                        // any other success code only goes through autoRemovePaySuccessRecord.
                        if (code == 1) {
                            PayDataManager.getInstance().deletePaySuccessRecordByOrderid(orderId_);
                            PayDataManager.getInstance().deletePaySuccessRecordByOrderidNew(orderId_);
                        } else {
                            PayDataManager.getInstance().autoRemovePaySuccessRecord(orderId_);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Every completed request reports 510057, whatever the server said; the
                    // server's code travels as the last argument so callers can tell code 1 apart.
                    onValidateReceiptListener.onValidateReceiptFinished(channelType, 510057, "validate receipt success",code);
                }

                @Override
                public void onFailed(int errorCode, String errorMsg) {
                    try {
                        PayDataManager.getInstance().autoRemovePaySuccessRecord(orderId_);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    String resultMsg = "validate receipt failed";
                    // Server errors 2008, 2009 and 2010 swap the generic text for the localized
                    // string resource migame_refreshtoken_expire; every other code keeps the
                    // generic message.
                    if (errorCode == 2009 || errorCode == 2008 || errorCode == 2010 ) {
                        resultMsg = ResourceHelper.getString(MiGameSdk.getInstance().getContext(), "migame_refreshtoken_expire");
                    }
                    onValidateReceiptListener.onValidateReceiptFinished(channelType, 510058, resultMsg,errorCode);
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Maps the server's answer to three listener codes: 510054 when state is 3, 510056 for any
     * other state, 510055 when the request fails. One Analytics event is tracked before sending
     * and one after each outcome, with 0, 2 or 1 as its second value. listener may be null, which
     * only skips the callback.
     */
    public void queryOrder(final int channelId, final String orderId, final OnQueryOrderListener listener) {

        Analytics.track(BeanFactory.createOrder("165.64.3.1.2504", -9999, -9999, orderId, channelId));

        long appid = MiGameSdk.getInstance().getSdkConfigurations().getLong("appid");
        long userId = SharedPreferencesUtil.getInstance().getLong("userId", 0);
        JSONObject jsonParams = new JSONObject();
        try {
            jsonParams.put("appid", appid);
            jsonParams.put("userId", userId);
            jsonParams.put("orderId", orderId);
            jsonParams.put("channelId", channelId);
            jsonParams.put("timestamp", StampUtils.timestamp());
            jsonParams.put("nonce", StampUtils.randstamp(UrlPath.getInstance().queryOrder()));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        SignUtils.encStr(jsonParams);

        HttpSender.sendAsyncPost(UrlPath.getInstance().queryOrder(), jsonParams, new HttpListener() {
            @Override
            public void onSuccess(int code, JSONObject jsonObject, String msg) {
                // optInt yields 0 when state is absent, so such a body takes the non-3 branch.
                int state = jsonObject.optInt("state");
                // The success paths report the channel and order id returned by the server (0 and
                // an empty string if absent), while the failure path reports the arguments.
                int myChannelId = jsonObject.optInt("channelId");
                String myOrderId = jsonObject.optString("orderId");
                if (state == 3) {
                    if (null != listener) {
                        listener.onQueryOrderFinished(myChannelId, 510054, myOrderId,  "[success]");
                    }
                    Analytics.track(BeanFactory.createOrder("165.64.3.1.2505", 0, 510054, orderId, channelId));

                } else {
                    if (null != listener) {
                        listener.onQueryOrderFinished(myChannelId, 510056, myOrderId,  "[unknown]");
                    }
                    Analytics.track(BeanFactory.createOrder("165.64.3.1.2505", 2, state, orderId, channelId));

                }
            }

            @Override
            public void onFailed(int errorCode, String errorMsg) {
                if (null != listener) {
                    listener.onQueryOrderFinished(channelId, 510055, orderId, "[failed]");
                }
                Analytics.track(BeanFactory.createOrder("165.64.3.1.2505", 1, errorCode, orderId, channelId));
            }
        });
    }

    /**
     * Stores the record keyed only by cpOrderId and channel, with no user id.
     */
    public void recordPaySuccess(String cpOrderId, int channelType, JSONObject orderInfo) {
        DBManagerOperation.recordPaySuccess(cpOrderId, channelType, orderInfo);
    }

    /**
     * Writes only when a token exists with a positive user id; otherwise nothing is recorded. The
     * id goes in as a decimal string, so 1024 becomes "1024".
     */
    public void recordPaySuccessNew(String cpOrderId, int channelType, JSONObject orderInfo) {
        MiToken token = MiToken.getInstance();
        if (null != token && token.getUserId() > 0) {
            DBManagerOperation.recordPaySuccessNew("" + token.getUserId(), cpOrderId, channelType, orderInfo);
        }
    }

    public void saveOrderCreated(String orderId, int channelId) {
        DBManagerOperation.saveOrderCreated(orderId, channelId);
    }

    public void updateOrderRecord(String orderId, int orderState) {
        DBManagerOperation.updateOrderRecord(orderId, orderState);
    }

    /**
     * Replays every stored record through validateReceipt using its channel_id and post_json
     * columns. The listener is empty, so the only effect of each outcome is the record deletion or
     * the autoRemovePaySuccessRecord call made inside validateReceipt.
     */
    public void autoSendPaySuccessRecord() {
        ArrayList<Map<String, String>> mapArrayList = DBManagerOperation.queryAllSendPaySuccessRecord();
        for (Map<String, String> orderInfo : mapArrayList) {
            String channel_id = orderInfo.get("channel_id");
            String post_json = orderInfo.get("post_json");
            String order_id = orderInfo.get("order_id");
            // A non-numeric channel_id or unparsable post_json throws here; only that record is
            // skipped and the loop goes on.
            try {
                PayDataManager.getInstance().validateReceipt(Integer.parseInt(channel_id), new JSONObject(post_json),
                        new OnValidateReceiptListener() {
                            @Override
                            public void onValidateReceiptFinished(int channelId, int code, String msg, int apiResultCode) {

                            }
                        });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Delegates to updatePaySuccessRecordTryCount; validateReceipt calls it on every outcome other
     * than server code 1.
     */
    private void autoRemovePaySuccessRecord(String orderId) {
        DBManagerOperation.updatePaySuccessRecordTryCount(orderId);
    }

    /**
     * The failure callback takes errorCode before channelId, the reverse of the success callback's
     * order.
     */
    public interface OnCreateOrderListener {
        void onCreateOrderSuccess(int channelId, JSONObject jsonObject, String msg);

        void onCreateOrderFailed(int errorCode, int channelId, String errorMsg);
    }

    public interface OnValidateReceiptListener {
        /**
         * code is 510057 or 510058 from validateReceipt; apiCode is the server code on success or
         * the errorCode given to onFailed.
         */
        void onValidateReceiptFinished(int channelId, int code, String msg, int apiCode);
    }

    public interface OnQueryOrderListener {
        void onQueryOrderFinished(int channelId, int resultCode, String orderId, String msg);
    }

    public void deleteOrderRecord(String orderId) {
        DBManagerOperation.deleteOrderRecord(orderId);
    }

    public void deletePaySuccessRecordByOrderid(String orderId) {
        DBManagerOperation.deletePaySuccessRecordByOrderid(orderId);
    }

    /**
     * Null or empty ids never reach the database, which covers validateReceipt's missing-orderId
     * case.
     */
    public void deletePaySuccessRecordByOrderidNew(String orderId) {
        if (!TextUtils.isEmpty(orderId)) {
            DBManagerOperation.deletePaySuccessRecordByOrderidNew(orderId);
        }
    }

    /**
     * Returns null when there is no token; a token whose user id is 0 still queries with "0".
     */
    public ArrayList<Map<String,String>> queryAllPayRecordByUserId() {
        MiToken token = MiToken.getInstance();
        if (null == token) {
            return null;
        }
        final String uid = token.getUserId() + "";
        return DBManagerOperation.queryAllPayRecordByUserId(uid);
    }
}
