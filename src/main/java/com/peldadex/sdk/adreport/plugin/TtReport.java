/*
 * Reporter that feeds game events to the AppLog analytics library. The constructor builds an
 * InitConfig from the app ID and key, turns on auto start, sends the library's log lines to Logcat
 * and then initialises AppLog with the context from ReportHelper, which the other methods rely on.
 * Resume and pause are forwarded to AppLog, a successful login sets the user unique ID and logout
 * clears it, and successful register and purchase events go through GameReportHelper. Ad data,
 * order creation and the String custom event are never sent.
 */
package com.peldadex.sdk.adreport.plugin;

import android.util.Log;

import com.bytedance.applog.AppLog;
import com.bytedance.applog.GameReportHelper;
import com.bytedance.applog.ILogger;
import com.bytedance.applog.InitConfig;
import com.peldadex.sdk.adreport.ReportHelper;
import com.peldadex.sdk.adreport.bean.FcAdInfo;
import com.peldadex.sdk.adreport.bean.FcOrderInfo;
import com.peldadex.sdk.adreport.g;

import org.json.JSONObject;

public class TtReport implements g {

    private static final String CNAME = "TtReport";
    private static final String TAG = "FC_ADREPORT";

    public TtReport(String appID, String appKey) {

        Log.i(TAG, "TtReport appid:" + appID);
        Log.i(TAG, "TtReport appkey:" + appKey);

        InitConfig config = new InitConfig(appID, appKey);

        config.setUriConfig(0);
        config.setEnablePlay(true);
        config.setAbEnable(true);

        // 是否开启自动采集
        config.setAutoStart(true);

        // The throwable handed in with each log line is dropped; only the message reaches Logcat,
        // under the tag TT_LOG.
        config.setLogger(new ILogger() {

            @Override
            public void log(String s, Throwable throwable) {
                Log.i("TT_LOG", s);
            }
        });

        // AppLog的初始化逻辑
        AppLog.init(ReportHelper.getContext(), config);

        // Logs the identifiers AppLog reports right after init returns.
        Log.i(TAG, "TtReport getSsid " + AppLog.getSsid());
        Log.i(TAG, "TtReport getDid " + AppLog.getDid());
        Log.i(TAG, "TtReport getIid " + AppLog.getIid() + "\n\n ");

    }

    @Override
    public void reportCustom(String eventID, JSONObject data) {
		// A null payload is skipped entirely, with no log line and no event.
		if(data != null)
		{
			Log.i(TAG, "TtReport reportCustom:" + data.toString());
			AppLog.onEventV3(eventID, data);
		}
    }

    @Override
    public void reportCustom(String eventID, String data) {

        // Only logged; string payloads are never passed to AppLog.
        Log.i(TAG, "TtReport reportCustom:" + data);

    }

    @Override
    public void onInit() {
        Log.i(TAG, "TtReport onInit");
    }

    @Override
    public void onResume() {
        Log.i(TAG, "TtReport onResume");
        AppLog.onResume(ReportHelper.getContext());
    }

    @Override
    public void onPause() {
        Log.i(TAG, "TtReport onPause");
        AppLog.onPause(ReportHelper.getContext());
    }

    @Override
    public void onDestory() {
        Log.i(TAG, "TtReport onDestory");
    }

    @Override
    public void onLoginFinished(String id, String type, boolean isSuccess) {
        if (isSuccess) {
            // The unique ID is set before the login event is sent, and onLogout later resets it to
            // null.
            Log.i(TAG, "TtReport onLoginFinished:" + id);
            //设置id
            AppLog.setUserUniqueID(id);
            // The user id is not part of the event; only the login type and a fixed success flag
            // are passed.
            GameReportHelper.onEventLogin(type, true);
        }
    }

    @Override
    public void onLogout() {
        Log.i(TAG, "TtReport onLogout");
        AppLog.setUserUniqueID(null);
    }

    @Override
    public void onRegister(String id, String type, boolean isSuccess) {
        // Unlike login, registration does not set the user unique ID.
        if (isSuccess) {
            Log.i(TAG, "TtReport onRegister:" + id);
            GameReportHelper.onEventRegister(type, true);
        }
    }

    @Override
    public void reportAdData(String eventID, FcAdInfo fcAdInfo) {

    }

    @Override
    public void onCreateOrder(String orderID, FcOrderInfo fcOrderInfo) {

    }

    @Override
    public void onPurchaseFinished(String orderID, FcOrderInfo fcOrderInfo, boolean isSuccess) {

        // Both conditions must hold, so a success reported with a null order is skipped rather
        // than throwing.
        if (isSuccess && fcOrderInfo != null) {
            Log.i(TAG, "TtReport onPurchaseFinished-->" + fcOrderInfo.getOrderId());
            Log.i(TAG, "TtReport onPurchaseFinished-->" + fcOrderInfo.getProductName());
            Log.i(TAG, "TtReport onPurchaseFinished-->" + fcOrderInfo.getPrice());
            // The product name fills the first two arguments, and the constant 1 and empty string
            // are the same for every purchase; the order ID is only logged and never sent.
            GameReportHelper.onEventPurchase(fcOrderInfo.getProductName(),
                    fcOrderInfo.getProductName(),
                    fcOrderInfo.getProductId(),
                    1,
                    "",
                    fcOrderInfo.getCurrency(),
                    true,
                    fcOrderInfo.getPrice());
        }
    }

}
