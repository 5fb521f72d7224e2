/*
 * Registers this activity, sets up the store and in-app purchases, and then starts the payment
 * platform. The platform's product, payment and owned-purchase callbacks feed InApp. Lifecycle
 * calls and activity results are passed on to the platform.
 */
package org.cocos2dx.cpp;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.peldadex.sdk.PeldaDexProduct;
import com.peldadex.sdk.platform.PeldaDexPlatform;
import com.peldadex.sdk.platform.PeldaDexSDKListener;

import java.util.ArrayList;

/**
 * The game's launcher activity. The cocos2d-x engine that it hosts is native and not part of this
 * project; the native methods below are the game's callbacks.
 */
public class AppActivity extends Activity {

    /**
     * Set in onCreate, so it is null until the first activity is created.
     */
    public static AppActivity appActivityInstance;

    public static native void onRedeemCodeStart();

    public static native void onRedeemCodeGift(String productName, int productNum);

    public static native void onRedeemCodeEnd();

    public static native void onRedeemCodeError(int code);

    public static native void onLoadKrvConfigComplete(String data);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        appActivityInstance = this;
        // StoreConfig and InApp are set up before the platform, whose callbacks call InApp's
        // static methods.
        StoreConfig.init();
        new InApp().init(this);
        PeldaDexPlatform.getInstance().init(this, new PeldaDexSDKListener() {
            @Override
            public void onProductsResult(ArrayList<PeldaDexProduct> products) {
                // The product list from the platform replaces InApp's list.
                InApp.replaceProductList(products);
            }

            @Override
            public void onPaySuccess(String productId) {
                InApp.onPurchaseSuccessful(productId);
            }

            @Override
            public void onPayFailed(int code) {
                InApp.onPurchaseFailed();
            }

            @Override
            public void onOwnedPurchases(ArrayList<String> productIds) {
                // Each owned product goes through the same success path as a new purchase.
                for (String productId : productIds) {
                    InApp.onPurchaseSuccessful(productId);
                }
            }
        });
        // Login starts right after init, in the same onCreate.
        PeldaDexPlatform.getInstance().login(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        PeldaDexPlatform.getInstance().onResume();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passed on after the activity's own handling, so the platform sees its own request codes.
        PeldaDexPlatform.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        // The platform is torn down before the activity's own onDestroy runs.
        PeldaDexPlatform.getInstance().onDestroy();
        super.onDestroy();
    }
}
