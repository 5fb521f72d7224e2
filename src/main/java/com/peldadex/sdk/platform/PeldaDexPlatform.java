/*
 * Entry point for the game. init registers a result listener with MiGameSdk: its login results
 * become the UToken in PeldaDexSDK, and its pay results go to the game's PeldaDexSDKListener,
 * naming the product saved by pay. The other calls read local assets or the device's paid-order
 * records, or post to the server and pass the answer to a listener given for that call. init must
 * come before pay, ownedPurchases and any result, since they use the listener it stores, and
 * PeldaDexSDK.init must already have loaded the configuration that MiGameSdk.init reads.
 */
package com.peldadex.sdk.platform;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.peldadex.sdk.PayParams;
import com.peldadex.sdk.PeldaDexProduct;
import com.peldadex.sdk.PeldaDexSDK;
import com.peldadex.sdk.additional.GiftCodeInfo;
import com.peldadex.sdk.analytics.Analytics;
import com.peldadex.sdk.bean.BaseEntity;
import com.peldadex.sdk.bean.UToken;
import com.peldadex.sdk.additional.listener.PeldaDexGiftCodeListener;
import com.peldadex.sdk.additional.listener.PeldaDexKrvConfigListener;
import com.peldadex.sdk.utils.extra.OnSubscribesQueryCallback;
import com.xiaomi.mgp.sdk.MiGameSdk;
import com.xiaomi.mgp.sdk.constants.UrlPath;
import com.xiaomi.mgp.sdk.manager.PayDataManager;
import com.xiaomi.mgp.sdk.plugins.login.MiGameUser;
import com.xiaomi.mgp.sdk.plugins.pay.MiGameOrder;
import com.xiaomi.mgp.sdk.presenter.UserProxy;
import com.xiaomi.mgp.sdk.utils.HttpListener;
import com.xiaomi.mgp.sdk.utils.HttpSender;
import com.xiaomi.mgp.sdk.utils.PropertiesUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The channel SDK's entry for the game: it starts MiGameSdk and hands its results to the game's
 * listener.
 */
public class PeldaDexPlatform {

    private static final String TAG = "PeldaDexSDK";
    private static final String PRODUCTS_FILE = "products.json";

    private static PeldaDexPlatform sInstance;

    private PeldaDexSDKListener listener;
    /**
     * Set by pay and read when a success arrives; each pay call replaces it.
     */
    private String payingProductId;

    public static synchronized PeldaDexPlatform getInstance() {
        if (sInstance == null) {
            sInstance = new PeldaDexPlatform();
        }
        return sInstance;
    }

    public void init(Activity activity, PeldaDexSDKListener listener) {
        this.listener = listener;
        MiGameSdk.getInstance().init(activity, new MiGameSdk.OnSdkResultListener() {
            @Override
            public void onLoginCompleted(int code, MiGameUser user) {
                // A cancelled screen (51003) ends no session: a signed-in player keeps the token.
                UToken token = PeldaDexSDK.getInstance().getUToken();
                // Any other code, or a cancel when nobody is signed in, falls through and replaces
                // the token.
                if (code == 51003 && token != null && token.isSuc()) {
                    return;
                }
                // Only 51001 with a non-null user that reports success counts; every other case
                // stores a failed token, so the game sees a signed-out player.
                boolean suc = code == 51001 && user != null && user.isSuc();
                PeldaDexSDK.getInstance().setUToken(suc ? new UToken(true, String.valueOf(user.getUserId()), user.isTouristAccount())
                        : new UToken(false, null, false));
            }

            @Override
            public void onPayCompleted(int code, int errorCode, String orderId) {
                // Every code but 52001 goes to onPayFailed; errorCode and orderId are not passed
                // on.
                if (code == 52001) {
                    // Reads the field, not init's parameter, so a later init's listener receives
                    // the results.
                    PeldaDexPlatform.this.listener.onPaySuccess(payingProductId);
                } else {
                    PeldaDexPlatform.this.listener.onPayFailed(code);
                }
            }
        });
    }

    public void login(Activity activity) {
        // The outcome arrives later through the handler set in init and changes only the stored
        // token.
        MiGameSdk.getInstance().login(activity);
    }

    /**
     * The game must forward every activity result; the binding screen's result reaches MiGameSdk
     * only this way.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        MiGameSdk.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    public void onDestroy() {
        MiGameSdk.getInstance().onDestroy();
    }

    /**
     * Reads the game's product list asset; a null listener means the one given to init.
     */
    public void fetchProducts(Activity activity, PeldaDexSDKListener productsListener) {
        PeldaDexSDKListener target = productsListener != null ? productsListener : listener;
        ArrayList<PeldaDexProduct> products = new ArrayList<>();
        // A missing "products" array leaves the list empty, and the listener is still called with
        // that empty list.
        JSONArray array = PropertiesUtils.obtainAssetsPlugin(activity, PRODUCTS_FILE).optJSONArray("products");
        for (int i = 0; array != null && i < array.length(); i++) {
            // Each element is read as a JSON object.
            products.add(new PeldaDexProduct(array.optJSONObject(i)));
        }
        if (target != null) {
            target.onProductsResult(products);
        }
    }

    /** The price is in yuan; the order carries it in fen. */
    public void pay(Activity activity, PayParams params) {
        MiGameOrder order = new MiGameOrder();
        order.setCpOrderId(params.getGameOrderId());
        order.setQuantity(String.valueOf(params.getBuyNum()));
        // Example: 0.29 * 100 is 28.999999999999996 in double, and Math.round makes it 29, so the
        // order says "29".
        order.setMoney(String.valueOf(Math.round(params.getPrice() * 100)));
        order.setProductId(params.getProductId());
        order.setProductName(params.getProductName());
        order.setProductDesc(params.getProductDesc());
        order.setCurrencyType(params.getCurrencyType());
        // Saved before the payment starts so the result handler can name the product.
        payingProductId = params.getProductId();
        MiGameSdk.getInstance().pay(activity, order);
    }

    /** Opens the binding screen, where a visitor signs in with another channel. */
    public void bindTouristLogin(Activity activity, String userId) {
        Bundle params = new Bundle();
        params.putString("userId", userId);
        // The screen's result comes back through onActivityResult with ACQUIRE_REQUEST_CODE, where
        // MiGameSdk reads the binding outcome.
        UserProxy.getInstance().linkUser(activity, MiGameSdk.ACQUIRE_REQUEST_CODE, params);
    }

    /** The products of the signed-in player's paid orders that this device keeps. */
    public void queryPurchase(Activity activity, OnSubscribesQueryCallback callback) {
        // The activity is not used; a null result counts as failure with an empty list.
        ArrayList<Map<String, String>> records = PayDataManager.getInstance().queryAllPayRecordByUserId();
        if (records == null) {
            callback.onResult(false, new ArrayList<String>());
            return;
        }
        ArrayList<String> productIds = new ArrayList<>();
        for (Map<String, String> record : records) {
            try {
                // Takes productId from the JSON text under post_json; the same product paid twice
                // appears twice, and a record that does not parse is logged and skipped without
                // failing the call.
                productIds.add(new JSONObject(record.get("post_json")).getString("productId"));
            } catch (JSONException e) {
                Log.e(TAG, "queryPurchase: bad record " + record, e);
            }
        }
        callback.onResult(true, productIds);
    }

    public void ownedPurchases(Activity activity) {
        queryPurchase(activity, new OnSubscribesQueryCallback() {
            @Override
            public void onResult(boolean success, ArrayList<String> productIds) {
                // The success flag is ignored, so a failed query looks the same as owning nothing.
                listener.onOwnedPurchases(productIds);
            }
        });
    }

    public void onResume() {
        // Called from the game's own onResume, so an order left open in a pay app is checked
        // again.
        MiGameSdk.getInstance().onResume();
    }

    /** The channel asks nothing before the game quits, so the game decides at once. */
    public void exitSDK(PeldaDexExitListener exitListener) {
        // Called at once on the caller's thread; nothing is shown.
        exitListener.onGameExit();
    }

    /** Exchanges a gift code on the server for the signed-in player; a refusal gives the server's code. */
    public void exchangeGiftCode(Activity activity, String code, final PeldaDexGiftCodeListener giftCodeListener) {
        JSONObject params = new JSONObject();
        try {
            params.put("appid", MiGameSdk.getInstance().getAppId());
            params.put("code", code);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        HttpSender.sendAsyncPost(UrlPath.getInstance().exchangeGiftCode(), params, new HttpListener() {
            @Override
            public void onSuccess(int code, JSONObject data, String msg) {
                List<GiftCodeInfo> gifts = new ArrayList<>();
                // onSuccess always yields a list, which is empty when the answer has no gifts
                // array.
                JSONArray array = data.optJSONArray("gifts");
                for (int i = 0; array != null && i < array.length(); i++) {
                    JSONObject gift = array.optJSONObject(i);
                    // A missing name gives empty text and a missing num gives 0.
                    gifts.add(new GiftCodeInfo(gift.optString("name"), gift.optInt("num")));
                }
                giftCodeListener.onSuccess(gifts);
            }

            @Override
            public void onFailed(int code, String msg) {
                giftCodeListener.onFailed(code);
            }
        });
    }

    /** The game's remote configuration from the server, as JSON text; code 1 is success. */
    public void loadKrvConfig(Activity activity, final PeldaDexKrvConfigListener configListener) {
        JSONObject params = new JSONObject();
        try {
            params.put("appid", MiGameSdk.getInstance().getAppId());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        HttpSender.sendAsyncPost(UrlPath.getInstance().remoteConfig(), params, new HttpListener() {
            @Override
            public void onSuccess(int code, JSONObject data, String msg) {
                // The server's code passes through unchanged, and the data object becomes text, or
                // null when absent.
                configListener.onResult(code, data == null ? null : data.toString());
            }

            @Override
            public void onFailed(int code, String msg) {
                // A failure carries only the code, with null data.
                configListener.onResult(code, null);
            }
        });
    }

    /** A game event, sent as an analytics event of its type. */
    public void gameBehavior(String type, String roleId, String roleName, String serverId, String data) {
        // The type becomes the event id under the kind "behavior"; a null value leaves its key
        // out, since JSONObject.put with null removes the key.
        Analytics.track(new BaseEntity("behavior", type).put("roleId", roleId).put("roleName", roleName)
                .put("serverId", serverId).put("data", data));
    }
}
