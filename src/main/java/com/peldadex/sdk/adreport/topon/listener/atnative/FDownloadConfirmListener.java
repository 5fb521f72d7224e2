/*
 * Reports a native ad's download-confirmation callback to AdReporter as a NATIVE DOWNLOADCONFIRM
 * event, with details from the ATAdInfo. The context, view and ATNetworkConfirmInfo arguments are
 * not used.
 */
package com.peldadex.sdk.adreport.topon.listener.atnative;

import android.content.Context;
import android.view.View;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.ATNetworkConfirmInfo;
import com.anythink.nativead.api.NativeAd;
import com.peldadex.sdk.adreport.AdReporter;
import com.peldadex.sdk.adreport.enu.AdEvent;
import com.peldadex.sdk.adreport.enu.AdFormat;

public abstract class FDownloadConfirmListener implements NativeAd.DownloadConfirmListener {

    @Override
    public void onDownloadConfirm(Context context, ATAdInfo atAdInfo, View view, ATNetworkConfirmInfo atNetworkConfirmInfo) {
        AdReporter.report(AdFormat.NATIVE, AdEvent.DOWNLOADCONFIRM, AdReporter.extractInfo(atAdInfo));
    }
}
