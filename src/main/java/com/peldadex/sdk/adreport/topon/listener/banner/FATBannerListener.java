/*
 * Forwards banner click, show, close and auto-refresh callbacks to AdReporter under the BANNER
 * format, with ad details from AdReporter.extractInfo.
 */
package com.peldadex.sdk.adreport.topon.listener.banner;

import com.anythink.banner.api.ATBannerListener;
import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.AdError;
import com.peldadex.sdk.adreport.AdReporter;
import com.peldadex.sdk.adreport.enu.AdEvent;
import com.peldadex.sdk.adreport.enu.AdFormat;

public abstract class FATBannerListener implements ATBannerListener {

    /**
     * The load and failure callbacks are empty, so a failed load or refresh produces no report,
     * and subclasses override them for their own handling.
     */
    @Override
    public void onBannerLoaded() {
    }

    @Override
    public void onBannerFailed(AdError adError) {
    }

    /**
     * Overriding any reporting callback without calling super drops its report.
     */
    @Override
    public void onBannerClicked(ATAdInfo entity) {
        AdReporter.report(AdFormat.BANNER, AdEvent.CLICK, AdReporter.extractInfo(entity));
    }

    @Override
    public void onBannerShow(ATAdInfo entity) {
        AdReporter.report(AdFormat.BANNER, AdEvent.SHOW, AdReporter.extractInfo(entity));
    }

    @Override
    public void onBannerClose(ATAdInfo entity) {
        AdReporter.report(AdFormat.BANNER, AdEvent.CLOSE, AdReporter.extractInfo(entity));
    }

    @Override
    public void onBannerAutoRefreshed(ATAdInfo entity) {
        AdReporter.report(AdFormat.BANNER, AdEvent.REFRESHED, AdReporter.extractInfo(entity));
    }

    @Override
    public void onBannerAutoRefreshFail(AdError adError) {
    }
}
