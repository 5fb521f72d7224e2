/*
 * Keeps one IWXAPI per process, created and registered on first use, and holds the one pay
 * listener that receives WeChat pay answers. onResp is the entry point for WeChat's answers; it
 * filters for pay responses and forwards them.
 */
package com.xiaomi.mgp.sdk.plugins.helper;

import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.xiaomi.mgp.sdk.MiGameSdk;

/**
 * The WeChat API of the configuration's WX_APPID, and the hand-over of WeChat's pay answer, which
 * the app's WXPayEntryActivity receives, to the WeChat pay plugin.
 */
public class WXHelperUtil {

    private static WXHelperUtil sInstance;

    private IWXAPI iwxapi;
    private WXHelperPayListener payListener;

    public static synchronized WXHelperUtil getInstance() {
        if (sInstance == null) {
            sInstance = new WXHelperUtil();
        }
        return sInstance;
    }

    /**
     * Created lazily, so WX_APPID is read on the first call and the SDK configurations must be
     * loaded before then. Synchronized so that registerApp runs only once.
     */
    public synchronized IWXAPI getIwxapi() {
        if (iwxapi == null) {
            String appId = MiGameSdk.getInstance().getSdkConfigurations().getString("WX_APPID");
            iwxapi = WXAPIFactory.createWXAPI(MiGameSdk.getInstance().getApplication(), appId, false);
            iwxapi.registerApp(appId);
        }
        return iwxapi;
    }

    public void setmWxHelperPayListener(WXHelperPayListener listener) {
        // Only one listener is kept; each call replaces the one before.
        this.payListener = listener;
    }

    public void onResp(BaseResp resp) {
        // Answers that are not PayResp, and any answer arriving while no listener is set, are
        // dropped silently.
        if (resp instanceof PayResp && payListener != null) {
            payListener.onWXPayCompleted((PayResp) resp);
        }
    }
}
