/*
 * The contract every pay plugin implements. The SDK calls init first, then pay for an order or
 * queryProducts for product ids. Activity results and teardown are forwarded as well.
 */
package com.xiaomi.mgp.sdk.plugins.pay;

import android.app.Activity;
import android.content.Intent;

import com.xiaomi.mgp.sdk.SDKConfigurations;
import com.xiaomi.mgp.sdk.presenter.PayProxy;

import java.util.List;

/**
 * A pay channel plugin, named in the plugin list.
 */
public interface IPay {

    void init(Activity activity, SDKConfigurations configurations);

    void onActivityResult(int requestCode, int resultCode, Intent data);

    void onDestroy();

    /**
     * The plugin answers once through the callback, tagging the answer with its channel id.
     */
    void pay(Activity activity, MiGameOrder order, OnPurchasePayCallback callback);

    /**
     * The product ids to look up; the answer arrives through PayProxy's listener.
     */
    void queryProducts(Activity activity, List<String> products, PayProxy.OnQueryProductsListener listener);
}
