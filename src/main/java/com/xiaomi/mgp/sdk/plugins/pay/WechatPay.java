/*
 * Sends a WeChat pay request built from the order's extension JSON and maps the asynchronous reply
 * to the purchase callback. init registers channel 4 with the purchase router and this object as
 * the pay listener of the shared WXHelperUtil, and the reply reaches onWXPayCompleted through that
 * registration.
 */
package com.xiaomi.mgp.sdk.plugins.pay;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.modelpay.PayResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.xiaomi.mgp.sdk.SDKConfigurations;
import com.xiaomi.mgp.sdk.plugins.helper.CnPurchaseRouter;
import com.xiaomi.mgp.sdk.plugins.helper.WXHelperPayListener;
import com.xiaomi.mgp.sdk.plugins.helper.WXHelperUtil;
import com.xiaomi.mgp.sdk.presenter.PayProxy;

import java.util.List;

import org.json.JSONObject;

public class WechatPay implements IPay, WXHelperPayListener {
    private OnPurchasePayCallback onPurchasePayCallback;
    private Activity context;

    @Override
    public void init(Activity context, SDKConfigurations configurations) {
        Log.d("MiGameSDK", "wechatpay call init success");
        // Only logs whether the WeChat app is installed; pay repeats the check and fails there.
        boolean wx = WXHelperUtil.getInstance().getIwxapi().isWXAppInstalled();
        //判断返回,并提示结果
        Log.e("MiGameSDK", "微信安装检测结果-->" + (wx ? "已安装" : "未安装"));
        CnPurchaseRouter.getInstance().setupRouter(4);
        WXHelperUtil.getInstance().setmWxHelperPayListener(this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d("MiGameSDK", "wechatpay call onActivityResult success");
    }

    @Override
    public void onDestroy() {
        Log.d("MiGameSDK", "wechatpay call onDestroy success");
    }

    /**
     * Reads the listener stored by the latest pay call; error codes other than 0, -1 and -2
     * produce no callback.
     */
    @Override
    public void onWXPayCompleted(PayResp resp) {
        switch (resp.errCode) {
            case 0:
                onPurchasePayCallback.onPaymentSuccess(4, new JSONObject(), "wechat pay success");
                break;
            case -1:
                onPurchasePayCallback.onPaymentFailed(4, 510052, resp.errStr);
                break;
            case -2:
                onPurchasePayCallback.onPaymentCancel(4, 510053, "wechat pay cancel");
                break;
        }
    }

    @Override
    public void pay(Activity activity, MiGameOrder order, OnPurchasePayCallback listener) {
        // Without a listener nothing is sent, since no outcome could be reported.
        if (listener == null) {
            Log.e("MiGameSDK", "make sure OnPurchasePayCallback not be null before call pay");
            return;
        }
        // Stored before the install check so that onWXPayCompleted and the failure paths below
        // report to this listener.
        this.onPurchasePayCallback = listener;
        IWXAPI api = WXHelperUtil.getInstance().getIwxapi();
        boolean wx = api.isWXAppInstalled();
        if (!wx) {
            onPurchasePayCallback.onPaymentFailed(4, 510050, "wechat pay unsupport");
            return;
        }
        final PayReq req = new PayReq();
        // All seven keys must be present: getString throws on a missing key or bad JSON, and that
        // is reported with the same code 510050 as a missing WeChat app, without sending the
        // request.
        try {
            JSONObject jsonObject = new JSONObject(order.getExtension());
            req.appId    = jsonObject.getString("appid");
            req.prepayId = jsonObject.getString("prepayid");
            req.nonceStr = jsonObject.getString("noncestr");
            req.partnerId = jsonObject.getString("partnerid");
            req.sign = jsonObject.getString("sign");
            req.timeStamp = jsonObject.getString("timestamp");
            req.packageValue = jsonObject.getString("package");
            api.sendReq(req);
        } catch (Exception e) {
            if (onPurchasePayCallback != null) {
                onPurchasePayCallback.onPaymentFailed(
                        4,
                        510050,
                        "wechat pay unsupport");
            }
            e.printStackTrace();
        }
    }

    @Override
    public void queryProducts(Activity activity, List<String> skuId, PayProxy.OnQueryProductsListener listener) {
        Log.d("MiGameSDK", "wechatpay call queryProducts success");
    }
}
