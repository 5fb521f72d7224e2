/*
 * Forwards banner click, show, close, auto-refresh and deeplink callbacks to AdReporter under the
 * BANNER format, with details from AdReporter.extractInfo. The load, load-failure and
 * refresh-failure callbacks are empty, so errors are not reported here. It matches
 * FATBannerListener and adds the deeplink callback of the extended interface.
 */
package com.peldadex.sdk.adreport.topon.listener.banner;

import com.anythink.banner.api.ATBannerExListener;
import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.AdError;
import com.peldadex.sdk.adreport.AdReporter;
import com.peldadex.sdk.adreport.enu.AdEvent;
import com.peldadex.sdk.adreport.enu.AdFormat;

public abstract class FATBannerExListener implements ATBannerExListener {

    @Override
    public void onDeeplinkCallback(boolean success, ATAdInfo atAdInfo, boolean status) {
        AdReporter.report(AdFormat.BANNER, AdEvent.DEEPLINK, AdReporter.extractInfo(atAdInfo));
    }

    @Override
    public void onBannerLoaded() {
    }

    @Override
    public void onBannerFailed(AdError adError) {
    }

    @Override
    public void onBannerClicked(ATAdInfo atAdInfo) {
        AdReporter.report(AdFormat.BANNER, AdEvent.CLICK, AdReporter.extractInfo(atAdInfo));
    }

    @Override
    public void onBannerShow(ATAdInfo atAdInfo) {
        AdReporter.report(AdFormat.BANNER, AdEvent.SHOW, AdReporter.extractInfo(atAdInfo));
    }

    @Override
    public void onBannerClose(ATAdInfo atAdInfo) {
        AdReporter.report(AdFormat.BANNER, AdEvent.CLOSE, AdReporter.extractInfo(atAdInfo));
    }

    @Override
    public void onBannerAutoRefreshed(ATAdInfo atAdInfo) {
        AdReporter.report(AdFormat.BANNER, AdEvent.REFRESHED, AdReporter.extractInfo(atAdInfo));
    }

    @Override
    public void onBannerAutoRefreshFail(AdError adError) {
    }
}
