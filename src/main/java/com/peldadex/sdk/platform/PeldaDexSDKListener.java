/*
 * The game's callbacks for results that PeldaDexPlatform delivers: the product list, the end of
 * each payment and the owned product ids.
 */
package com.peldadex.sdk.platform;

import com.peldadex.sdk.PeldaDexProduct;

import java.util.ArrayList;

/**
 * The game's listener of the platform's results.
 */
public interface PeldaDexSDKListener {

    void onProductsResult(ArrayList<PeldaDexProduct> products);

    void onPaySuccess(String productId);

    void onPayFailed(int code);

    void onOwnedPurchases(ArrayList<String> productIds);
}
