/*
 * Starts an Alipay payment for an order and turns the outcome into calls on the purchase callback.
 * pay reads the payment string from the order's extension JSON on a new thread, runs PayTask.payV2
 * there, and posts the result map to a handler, which parses it with AliResult and picks success,
 * cancel or failure. init only registers channel 11 with the purchase router.
 */
package com.xiaomi.mgp.sdk.plugins.pay;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.alipay.sdk.app.PayTask;
import com.xiaomi.mgp.sdk.SDKConfigurations;
import com.xiaomi.mgp.sdk.plugins.helper.CnPurchaseRouter;
import com.xiaomi.mgp.sdk.presenter.PayProxy;

import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class AliPay implements IPay {

    /**
     * Message codes: SDK_PAY_FLAG carries a result map in obj, UNEXPECTED_ERROR means no payment
     * string was found.
     */
    private static final int SDK_PAY_FLAG = 1810;
    private static final int UNEXPECTED_ERROR = 1404;
    private OnPurchasePayCallback onPurchasePayCallback;
    private Activity mActivity;

    // 支付宝支付回调的handler
    private Handler payHandle = new Handler() {
        // Built with the no-argument Handler constructor, so it delivers on the looper of the
        // thread that created this object, carrying the result off the payment thread.
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            if (msg.what == UNEXPECTED_ERROR && onPurchasePayCallback != null) {
                // 没有接收到支付渠道的字符串
                onPurchasePayCallback.onPaymentFailed(
                        11,
                        510052,
                        "alipay failed");
                return;
            }

            // Any message not handled above is read as a result map; a null map leaves the status
            // null, which matches neither check below and ends as a failure.
            @SuppressWarnings("unchecked")
            Map<String, String> rawResult = (Map<String, String>) msg.obj;

            AliResult payResult = new AliResult(rawResult);
            payResult.getResult();
            String resultStatus = payResult.getResultStatus();

            // Status "9000" is the only one reported as success; an empty status is reported as
            // cancel and every other status as failure, all with channel 11.
            if (TextUtils.equals(resultStatus, "9000") && onPurchasePayCallback != null) {
                onPurchasePayCallback.onPaymentSuccess(
                        11,
                        new JSONObject(), "");
                return;
            }

            // 判断resultStatus 为非“9000”则代表可能支付失败
            if (TextUtils.equals(resultStatus, "") && onPurchasePayCallback != null) {
                // 用户中断了支付操作
                onPurchasePayCallback.onPaymentCancel(
                        11,
                        510053,
                        "alipay cancel");
                return;
            }

            if (onPurchasePayCallback != null) {
                onPurchasePayCallback.onPaymentFailed(
                        11,
                        510052,
                        "alipay failed");
            }

        }
    };

    @Override
    public void init(Activity context, SDKConfigurations configurations) {
        Log.d("MiGameSDK", "alipay call init success");
        CnPurchaseRouter.getInstance().setupRouter(11);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d("MiGameSDK", "alipay call onActivityResult success");
    }

    @Override
    public void onDestroy() {
        Log.d("MiGameSDK", "alipay call onDestroy success");
    }

    @Override
    public void pay(final Activity activity, final MiGameOrder order, final OnPurchasePayCallback listener) {
        // Both fields are overwritten on each call and read later by the thread and the handler,
        // so a result is reported to the listener of the latest pay call.
        mActivity = activity;
        onPurchasePayCallback = listener;
        Runnable payRunnable = new Runnable() {

            @Override
            public void run() {
                // 从订单扩展信息中取出支付参数
                String payResult = null;
                // A missing "body" key or invalid JSON is caught and leaves payResult null; a JSON
                // null value reads back as the string "null", so both cases are checked next.
                try {
                    JSONObject extension = new JSONObject(order.getExtension());
                    payResult = extension.getString("body");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (TextUtils.isEmpty(payResult) || TextUtils.equals("null", payResult)) {
                    Message msg = Message.obtain();
                    msg.what = UNEXPECTED_ERROR;
                    payHandle.sendMessage(msg);
                    return;
                }

                // 构造PayTask 对象
                PayTask alipay = new PayTask(mActivity);
                // 调用支付接口，获取支付结果
                Map<String, String> result = alipay.payV2(payResult, true);
                // payV2 returns only after the payment finishes, which is why it runs on
                // payThread; its result map travels to the handler as SDK_PAY_FLAG.
                Message msg = new Message();
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;
                payHandle.sendMessage(msg);
            }
        };

        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    @Override
    public void queryProducts(Activity activity, List<String> skuId, PayProxy.OnQueryProductsListener listener) {
        Log.d("MiGameSDK", "alipay call queryProducts success");
    }

    /**
     * Copies the three known keys of the result map into fields and ignores any others; a null map
     * leaves all three null.
     */
    private static class AliResult {
        private String resultStatus;
        private String result;
        private String memo;

        public AliResult(Map<String, String> rawResult) {
            if (rawResult == null) {
                return;
            }

            for (String key : rawResult.keySet()) {
                if (TextUtils.equals(key, "resultStatus")) {
                    resultStatus = rawResult.get(key);
                } else if (TextUtils.equals(key, "result")) {
                    result = rawResult.get(key);
                } else if (TextUtils.equals(key, "memo")) {
                    memo = rawResult.get(key);
                }
            }
        }

        @Override
        public String toString() {
            return "resultStatus={" + resultStatus + "};memo={"
                    + memo + "};result={" + result + "}";
        }

        public String getResult() {
            return result;
        }

        public String getResultStatus() {
            return resultStatus;
        }

        public String getMemo() {
            return memo;
        }

    }
}
