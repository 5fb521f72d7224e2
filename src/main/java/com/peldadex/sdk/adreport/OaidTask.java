/*
 * Runnable that fills c.i_2, which createHBean later passes to setOaid. It first calls
 * x.a(context) when both x.a and x.c are non-null. If that leaves the value null or empty, it
 * falls back to e0.a().a(context) and logs how long that took.
 */
package com.peldadex.sdk.adreport;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

public final class OaidTask implements Runnable {

    public final Context context;

    public OaidTask(Context context) {
        this.context = context;
    }

    @Override
    public void run() {
        //init oaid
        boolean isOaidSupport = x.a != null && x.c != null;
        if (isOaidSupport) c.i_2 = x.a(context);
        try {
            // TextUtils.isEmpty treats null and "" alike, so the fallback runs both when x is
            // unavailable and when x.a returned nothing.
            if (TextUtils.isEmpty(c.i_2)){
                long startTime = System.currentTimeMillis();
                c.i_2 = e0.a().a(context);
                Log.i("FC_ADREPORT", "DeviceUtils time:" + (System.currentTimeMillis() - startTime));
                Log.i("FC_ADREPORT", "DeviceUtils init oaid:" + c.i_2);
            }
        } catch (Throwable e) {
            e.printStackTrace();
            // Any failure leaves an empty string rather than null or a partial value.
            c.i_2 = "";
        }
    }
}
