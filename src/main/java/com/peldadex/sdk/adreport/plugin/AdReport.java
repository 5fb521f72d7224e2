/*
 * Reporter that turns lifecycle, account, order and ad callbacks into beans built by BeanFactory
 * and passes each one to DataSDK.track. The constructor switches DataSDK to sandbox mode and
 * initialises it with the application and a bean from createHBean, so that setup comes before any
 * track call. Lifecycle callbacks, logout and the JSONObject custom event do nothing beyond
 * logging. Login, register and purchase completion are tracked only when isSuccess is true, while
 * order creation, ad data and the String custom event are always tracked.
 */
package com.peldadex.sdk.adreport.plugin;

import android.util.Log;

import com.peldadex.sdk.adreport.ReportHelper;
import com.peldadex.sdk.adreport.bean.FcAdInfo;
import com.peldadex.sdk.adreport.bean.FcOrderInfo;
import com.peldadex.sdk.adreport.data.bean.BeanFactory;
import com.peldadex.sdk.adreport.data.datasdk.DataSDK;
import com.peldadex.sdk.adreport.enu.ReportType;
import com.peldadex.sdk.adreport.g;

import org.json.JSONObject;

public class AdReport implements g {

    private static final String TAG = "FC_ADREPORT";

    public AdReport()
    {
        try
        {
            Log.i(TAG, "AdReport create start");
            // Sandbox mode is set ahead of initialisation, on every construction.
            DataSDK.setSandboxEnabled(true);
            DataSDK.initHInfo(ReportHelper.getApplication(), BeanFactory.createHBean());
            Log.i(TAG, "AdReport create end");
        }
        catch (Exception e)
        {
            // Any exception during setup is printed and swallowed, so the constructor still
            // returns an instance and ReportManager.init still adds it to its list.
            e.printStackTrace();
        }
    }

    @Override
    public void reportCustom(String eventID, JSONObject data) {
        // Only logs: unlike the String overload below, the JSON payload is never turned into a
        // bean or tracked.
        Log.i(TAG, "AdReport reportCustom 1");
    }

    @Override
    public void reportCustom(String eventID, String data) {
        Log.i(TAG, "AdReport reportCustom 2");
        // The String payload is wrapped with its event ID in a custom-data bean and tracked
        // without any check on either value.
        DataSDK.track(BeanFactory.createCustomDataBean(eventID, data));
    }

    @Override
    public void onInit() {

    }

    @Override
    public void onResume() {

    }

    @Override
    public void onPause() {

    }

    @Override
    public void onDestory() {

    }

    @Override
    public void onLoginFinished(String id, String type, boolean isSuccess) {
        Log.i(TAG, "AdReport onLoginFinished");
        // Failed logins are dropped; only a successful one becomes a login bean.
        if (isSuccess) {
            DataSDK.track(BeanFactory.createLoginBean(id, type));
        }
    }

    @Override
    public void onLogout() {

    }

    @Override
    public void onRegister(String id, String type, boolean isSuccess) {
        Log.i(TAG, "AdReport onRegister");
        if (isSuccess) {
            DataSDK.track(BeanFactory.createRegisterBean(id, type));
        }
    }

    @Override
    public void onCreateOrder(String orderID, FcOrderInfo orderInfo)
    {
        Log.i(TAG, "AdReport onCreateOrder");
        // Creation is tracked with ORDERCREATE whatever happens next; a later successful purchase
        // tracks the same order ID again with ORDERSUCCESS.
        DataSDK.track(BeanFactory.createOrderBean(ReportType.ORDERCREATE, orderID, orderInfo));
    }

    @Override
    public void onPurchaseFinished(String orderID, FcOrderInfo orderInfo, boolean isSuccess) {
        Log.i(TAG, "AdReport onPurchaseFinished");
        if (isSuccess) {
            DataSDK.track(BeanFactory.createOrderBean(ReportType.ORDERSUCCESS, orderID, orderInfo));
        }
    }

    @Override
    public void reportAdData(String eventID, FcAdInfo fcAdInfo) {
        Log.i(TAG, "AdReport reportAdData");
        DataSDK.track(BeanFactory.createAdDataBean(eventID, fcAdInfo));
    }

}
