/*
 * Connects the game's payment interface to the MiAdc SDK. init accepts user privacy through MiAdc
 * and sets up the purchase router. pay turns a MiGameOrder into a MiBuyInfo and starts the SDK
 * payment, passing this object as the result listener. The callback given to pay is kept in a
 * field and later called from onPayFailed or onPaySucceed, so pay must run before the SDK reports
 * a result. queryProducts, onActivityResult and onDestroy only log.
 */
package com.xiaomi.mgp.sdk.plugins.pay;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.xiaomi.adc.MiAdc;
import com.xiaomi.adc.MiAdcError;
import com.xiaomi.adc.MiAdcPayResultListener;
import com.xiaomi.gamecenter.sdk.entry.MiBuyInfo;
import com.xiaomi.mgp.sdk.SDKConfigurations;
import com.xiaomi.mgp.sdk.plugins.helper.CnPurchaseRouter;
import com.xiaomi.mgp.sdk.presenter.PayProxy;

import java.util.List;

import org.json.JSONObject;

public class MIPay implements IPay, MiAdcPayResultListener {

    /**
     * Holds the callback of the latest pay call; each pay call replaces it, and both result
     * handlers skip the call while it is null.
     */
    private OnPurchasePayCallback onPurchasePayCallback;

    @Override
    public void init(Activity context, SDKConfigurations sdkConfig) {
        Log.d("MiGameSDK", "MIPay call init success");
        MiAdc.acceptUserPrivacy(context);
        CnPurchaseRouter.getInstance().setupRouter(26);
    }

    @Override
    public void queryProducts(Activity activity, List<String> products,
                              PayProxy.OnQueryProductsListener onQueryProductsListener) {
        Log.d("MiGameSDK", "MIPay call queryProducts success");
    }

    @Override
    public void pay(Activity activity, MiGameOrder order, OnPurchasePayCallback callback) {
        onPurchasePayCallback = callback;
        MiBuyInfo miBuyInfo = new MiBuyInfo();
        // The money string is parsed as an int and integer-divided by 100, so "1999" gives 19; a
        // null or non-numeric value makes parseInt throw before the SDK is reached.
        int amount = Integer.parseInt(order.getMoney()) / 100;
        miBuyInfo.setAmount(amount);

        miBuyInfo.setCpOrderId(order.getOrderId());
        Log.d("MiGameSDK", "MIPay call pay getAmount:" + miBuyInfo.getAmount() + ",CpOrderId:" + miBuyInfo.getCpOrderId());
        MiAdc.pay(activity, miBuyInfo, this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d("MiGameSDK", "MIPay call onActivityResult success");
    }

    @Override
    public void onDestroy() {
        Log.d("MiGameSDK", "MIPay call onDestroy success");
    }

    @Override
    public void onPayFailed(MiAdcError miAdcError) {
        Log.d("MiGameSDK", "MIPay call onPayFailed " + miAdcError.toString());
        if (onPurchasePayCallback != null) {
            onPurchasePayCallback.onPaymentFailed(26, 510052, miAdcError.toString());
        }
    }

    @Override
    public void onPaySucceed(String s) {
        Log.d("MiGameSDK", "MIPay call onPaySucceed " + s);
        if (onPurchasePayCallback != null) {
            onPurchasePayCallback.onPaymentSuccess(26, new JSONObject(), s);
        }
    }

}
