/*
 * Forwards native-banner show, click, close and auto-refresh callbacks to AdReporter.report under
 * NATIVE_BANNER, with ad details from AdReporter.extractInfo; load and failure callbacks report
 * nothing. A subclass that overrides a reporting callback must call super to keep its report.
 */
package com.peldadex.sdk.adreport.topon.listener.atnative;

import com.anythink.core.api.ATAdInfo;
import com.anythink.nativead.banner.api.ATNativeBannerListener;
import com.peldadex.sdk.adreport.AdReporter;
import com.peldadex.sdk.adreport.enu.AdEvent;
import com.peldadex.sdk.adreport.enu.AdFormat;

public abstract class FATNativeBannerListener implements ATNativeBannerListener {

    @Override
    public void onAdShow(ATAdInfo entity) {
        AdReporter.report(AdFormat.NATIVE_BANNER, AdEvent.SHOW, AdReporter.extractInfo(entity));
    }

    @Override
    public void onAdClick(ATAdInfo entity) {
        AdReporter.report(AdFormat.NATIVE_BANNER, AdEvent.CLICK, AdReporter.extractInfo(entity));
    }

    @Override
    public void onAdClose() {
        // onAdClose receives no ATAdInfo, so an empty string takes the place of the extracted
        // details.
        AdReporter.report(AdFormat.NATIVE_BANNER, AdEvent.CLOSE, "");
    }

    @Override
    public void onAdLoaded() {
    }

    @Override
    public void onAdError(String s) {
    }

    @Override
    public void onAutoRefresh(ATAdInfo atAdInfo) {
        AdReporter.report(AdFormat.NATIVE_BANNER, AdEvent.REFRESHED, AdReporter.extractInfo(atAdInfo));
    }

    @Override
    public void onAutoRefreshFail(String s) {
    }
}
