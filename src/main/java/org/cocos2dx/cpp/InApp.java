/*
 * Bridges in-app purchases between native game code and the PeldaDex SDK. init stores the Activity
 * and creates the product list, which addProduct appends to and replaceProductList replaces, and
 * the getters look products up by ID in that list. purchase checks the user token, finds the
 * product and builds PayParams for the SDK's pay call, reporting each early rejection through the
 * native onPurchaseFailed. queryPurchase reports each owned product ID back through the native
 * onPurchaseSuccessful.
 */
package org.cocos2dx.cpp;

import android.app.Activity;
import android.util.Log;

import com.peldadex.sdk.PayParams;
import com.peldadex.sdk.PeldaDexProduct;
import com.peldadex.sdk.PeldaDexSDK;
import com.peldadex.sdk.bean.UToken;
import com.peldadex.sdk.platform.PeldaDexPlatform;
import com.peldadex.sdk.utils.extra.OnSubscribesQueryCallback;

import java.text.NumberFormat;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class InApp {

    /**
     * Set only by init and passed to every SDK call here; productList is likewise null until init
     * runs, so addProduct and every lookup throw NullPointerException before then.
     */
    private static Activity mActivity;

    private static List<PeldaDexProduct> productList;
    private static List<String> productIDs;

    /**
     * Native callback whose boolean result queryPurchase ignores.
     */
    public static native boolean onPurchaseSuccessful(String productId);
    public static native void onPurchaseFailed();

    public static void addProductID(String productId) {
    }

    /**
     * Appends without checking for duplicate IDs, and lookups take the first match in list order.
     */
    public static void addProduct(PeldaDexProduct details) {
        productList.add(details);
    }

    /**
     * Returns after handing the order to the SDK, so success is not reported here; only the
     * rejection paths call onPurchaseFailed.
     */
    public static void purchase(String productId) throws ParseException {
        UToken token = PeldaDexSDK.getInstance().getUToken();

        if(token == null) {
            Log.e("InApp", "UToken is null");
            onPurchaseFailed();
            return;
        }

        if(token.isSuc()) {
            // A guest account cannot buy here: the SDK is asked to bind the guest login, and this
            // attempt is reported as failed.
            if(token.isTouristAccount()) {
                Log.e("InApp", "Calling bindTouristLogin with user ID " + token.getUserID());
                PeldaDexPlatform.getInstance().bindTouristLogin(mActivity, token.getUserID());
                onPurchaseFailed();
                return;
            }

            PeldaDexProduct product = null;
            // Linear search in which the first product whose ID equals productId wins.
            for(PeldaDexProduct p : productList) {
                if(p.getProductId().equals(productId)){
                    product = p;
                    break;
                }
            }
            if(product == null) {
                Log.e("InApp", "Couldn't find productID for purchase: " + productId);
                onPurchaseFailed();
                return;
            }

            PayParams params = new PayParams();
            // A new random UUID per call, so two purchases of the same product get different game
            // order IDs.
            params.setGameOrderId(UUID.randomUUID().toString());
            params.setBuyNum(1);
            String productPrice = product.getPriceAmount();
            // Parses the SDK price string with the default locale's number format, for example
            // "6.00" becomes 6.0 where the decimal mark is a dot; a string that does not begin
            // with a number throws ParseException to the caller.
            Number n = NumberFormat.getInstance().parse(productPrice);
            params.setPrice(n.doubleValue());
            params.setProductId(product.getProductId());
            params.setProductName(product.getProductTitle());
            params.setProductDesc(product.getProductDesc());
            params.setCurrencyType(product.getPriceCurrencyCode());

            PeldaDexPlatform.getInstance().pay(mActivity, params);
        }else{
            Log.e("InApp", "UToken.isSuc() returned false");
            onPurchaseFailed();
        }
    }

    public static String getProductTitle(String productId){
        for(PeldaDexProduct product : productList){
            if(product.getProductId().equals(productId)){
                return product.getProductTitle();
            }
        }

        // An unknown ID yields an empty string rather than null, and the description and price
        // getters behave the same way.
        Log.e("InApp", "Couldn't find product with id "+productId);
        return "";
    }

    public static String getProductDescription(String productId){
        for(PeldaDexProduct product : productList){
            if(product.getProductId().equals(productId)){
                return product.getProductDesc();
            }
        }

        Log.e("InApp", "Couldn't find product with id "+productId);
        return "";
    }

    public static String getProductPrice(String productId){
        for(PeldaDexProduct product: productList){
            if(product.getProductId().equals(productId)){
                // Prefixes the raw SDK price string with the fullwidth ￥ sign, for example "6.00"
                // becomes "￥6.00", with no locale formatting applied.
                return "￥" + product.getPriceAmount();
            }
        }

        Log.e("InApp", "Couldn't find product with id "+productId);
        return "";
    }

    /**
     * Parses the same price string as purchase but returns a float; 0 means the ID was not found,
     * and an unparsable price throws ParseException.
     */
    public static float getProductPriveValue(String productId) throws ParseException {
        for(PeldaDexProduct product: productList){
            if(product.getProductId().equals(productId)){
                Number n = NumberFormat.getInstance().parse(product.getPriceAmount());
                return n.floatValue();
            }
        }

        Log.e("InApp", "Couldn't find product with id "+productId);
        return 0;
    }

    //After being called, the queryPurchase listener will be invoked, and products will be delivered
    public static void queryPurchase() {
        // A successful result makes one native call per SKU, duplicates included, while a failed
        // query only logs.
        PeldaDexPlatform.getInstance().queryPurchase(mActivity,new OnSubscribesQueryCallback() {
            @Override
            public void onResult(boolean success, ArrayList<String> skus) {
                if(success){
                    for(String id : skus){
                        Log.d("InApp", "queryPurchase(): delivering productId: "+id);
                        onPurchaseSuccessful(id);
                    }
                }else{
                    Log.e("InApp", "queryPurchase() failed");
                }
            }
        });
    }

    public static void replaceProductList(ArrayList<PeldaDexProduct> dataList) {
        Log.d("InApp", "xiaomi: refreshing products... DONE");
        // Replaces the reference, not the contents, so the list passed in becomes the one that
        // later lookups and addProduct use.
        productList = dataList;
    }

    public static void refreshProducts() {
        Log.d("InApp", "xiaomi: refreshing products...");
        // Passes no callback, so this method itself receives no product results.
        PeldaDexPlatform.getInstance().fetchProducts(mActivity, null);
    }

    public void init(Activity activity) {
        mActivity = activity;

        // Creating new lists here discards any products added before a repeated init.
        productList = new ArrayList<>();
        productIDs = new ArrayList<>();
    }
}
