/*
 * Looks up the device's OAID and caches it in mOaid. getOaid2 holds the instance lock for the
 * whole lookup. When a system cloud-service package is present it uses MiuiHelper alone; otherwise
 * it tries MsaHelper, then DevicesIdHelper keyed by the upper-cased manufacturer, keeping the
 * first non-empty result. If both come up empty, mOaidFailed makes later calls return "" at once.
 */
package com.peldadex.sdk.adreport;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Log;

public class OaidHelper {
    public static final String LOG_TAG = "e0";
    public static volatile OaidHelper instance = null;
    public volatile boolean mOaidFailed = false;
    public volatile String mOaid = "";

    /**
     * 获取 Oaid 信息
     */
    public String getOaid2(Context context) {
        synchronized (this) {
            // This runs before the cache check, so a main-thread caller gets "" even after an
            // earlier lookup succeeded.
            if (Thread.currentThread() == context.getMainLooper().getThread()) {
                Log.e(LOG_TAG, "getOaid() throw exception : Don't use it on the main thread");
                return "";
            }
            if (mOaid != null && !mOaid.equals("")) {
                return mOaid;
            }
            if (mOaidFailed) {
                // mOaid is still "" here, so a failed lookup is not retried in this process.
                return mOaid;
            }
            // 首先判断是否是小米设备
            PackageManager pm = context.getPackageManager();
            boolean isMiui = false;
            try {
                PackageInfo info = pm.getPackageInfo("com.miui.cloudservice", 0);
                isMiui = (info.applicationInfo.flags &
                        ApplicationInfo.FLAG_SYSTEM) != 0;
            } catch (PackageManager.NameNotFoundException ignore) {
            }
            // This path skips the other sources and leaves mOaidFailed false, so an empty result
            // is tried again on the next call.
            if (isMiui) {
                mOaid = MiuiHelper.getOaid(context);
                Log.e(LOG_TAG, "isMiui mOaid =" + mOaid);
                return mOaid;
            }
            // 接着判断MSA SDK
            String OAID = new MsaHelper().getOaid(context);
            if (OAID != null && (!OAID.equals(""))) {
                mOaid = OAID;
                Log.e(LOG_TAG, "MsaSDKHelper mOaid =" + mOaid);
                return OAID;
            }
            // 最后判断常用厂商获取
            DevicesIdHelper mDevicesIDsHelper = new DevicesIdHelper();
            String ids = "";
            try {
                String manufacturer = Build.MANUFACTURER.toUpperCase();
                ids = mDevicesIDsHelper.getOaid(context, manufacturer);
            } catch (Exception e) {
                Log.d(DevicesIdHelper.TAG, String.valueOf(e.getMessage()));
            }
            if (ids != null && (!ids.equals(""))) {
                mOaid = ids;
                Log.e(LOG_TAG, "DevicesIDsHelper mOaid =" + mOaid);
                return ids;
            }
            mOaidFailed = true;
            return mOaid;
        }
    }

    public static OaidHelper getInstance() {
        if (instance == null) {
            synchronized (OaidHelper.class) {
                if (instance == null) {
                    instance = new OaidHelper();
                }
            }
        }
        return instance;
    }
}
