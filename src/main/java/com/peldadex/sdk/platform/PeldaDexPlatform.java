package com.peldadex.sdk.platform;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.peldadex.sdk.PayParams;
import com.peldadex.sdk.PeldaDexProduct;
import com.peldadex.sdk.PeldaDexSDK;
import com.peldadex.sdk.bean.UToken;
import com.peldadex.sdk.additional.listener.PeldaDexGiftCodeListener;
import com.peldadex.sdk.additional.listener.PeldaDexKrvConfigListener;
import com.peldadex.sdk.utils.extra.OnSubscribesQueryCallback;
import com.xiaomi.mgp.sdk.MiGameSdk;
import com.xiaomi.mgp.sdk.plugins.login.MiGameUser;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * The channel SDK's entry for the game: it starts MiGameSdk and hands its results to the game's
 * listener.
 */
public class PeldaDexPlatform {

    private static final String TAG = "PeldaDexSDK";
    private static final String PRODUCTS_FILE = "products.json";

    private static PeldaDexPlatform sInstance;

    private PeldaDexSDKListener listener;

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
                boolean suc = code == 51001 && user != null && user.isSuc();
                PeldaDexSDK.getInstance().setUToken(suc ? new UToken(true, String.valueOf(user.getUserId()), user.isTouristAccount())
                        : new UToken(false, null, false));
            }
        });
    }

    public void login(Activity activity) {
        MiGameSdk.getInstance().login(activity);
    }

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
        try (InputStream in = activity.getAssets().open(PRODUCTS_FILE)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            JSONArray array = new JSONArray(out.toString("UTF-8"));
            for (int i = 0; i < array.length(); i++) {
                products.add(new PeldaDexProduct(array.getJSONObject(i)));
            }
        } catch (IOException | JSONException e) {
            Log.e(TAG, "fetchProducts: cannot read " + PRODUCTS_FILE, e);
        }
        if (target != null) {
            target.onProductsResult(products);
        }
    }

    public void pay(Activity activity, PayParams params) {
        Log.w(TAG, "pay: not joined yet");
    }

    public void bindTouristLogin(Activity activity, String userId) {
        Log.w(TAG, "bindTouristLogin: not joined yet");
    }

    public void queryPurchase(Activity activity, OnSubscribesQueryCallback callback) {
        Log.w(TAG, "queryPurchase: not joined yet");
    }

    public void ownedPurchases(Activity activity) {
        Log.w(TAG, "ownedPurchases: not joined yet");
    }

    public void exitSDK(PeldaDexExitListener exitListener) {
        Log.w(TAG, "exitSDK: not joined yet");
    }

    public void exchangeGiftCode(Activity activity, String code, PeldaDexGiftCodeListener giftCodeListener) {
        Log.w(TAG, "exchangeGiftCode: not joined yet");
    }

    public void loadKrvConfig(Activity activity, PeldaDexKrvConfigListener configListener) {
        Log.w(TAG, "loadKrvConfig: not joined yet");
    }

    public void gameBehavior(String type, String roleId, String roleName, String serverId, String data) {
        Log.w(TAG, "gameBehavior: not joined yet");
    }
}
