/*
 * Forwards native-ad impression, click and video start/end callbacks to AdReporter under the
 * NATIVE format, taking ad details from AdReporter.extractInfo where an ATAdInfo is supplied. A
 * subclass that overrides these callbacks must call super to keep the reports.
 */
package com.peldadex.sdk.adreport.topon.listener.atnative;

import com.anythink.core.api.ATAdInfo;
import com.anythink.nativead.api.ATNativeAdView;
import com.anythink.nativead.api.ATNativeEventListener;
import com.peldadex.sdk.adreport.AdReporter;
import com.peldadex.sdk.adreport.enu.AdEvent;
import com.peldadex.sdk.adreport.enu.AdFormat;

public abstract class FATNativeEventListener implements ATNativeEventListener {

    @Override
    public void onAdImpressed(ATNativeAdView atNativeAdView, ATAdInfo atAdInfo) {
        AdReporter.report(AdFormat.NATIVE, AdEvent.IMPRESSED, AdReporter.extractInfo(atAdInfo));
    }

    @Override
    public void onAdClicked(ATNativeAdView atNativeAdView, ATAdInfo atAdInfo) {
        AdReporter.report(AdFormat.NATIVE, AdEvent.CLICK, AdReporter.extractInfo(atAdInfo));
    }

    @Override
    public void onAdVideoStart(ATNativeAdView atNativeAdView) {
        AdReporter.report(AdFormat.NATIVE, AdEvent.VIDEO_START, "");
    }

    /**
     * Progress ticks report nothing, so only the start and end of a video reach AdReporter.
     */
    @Override
    public void onAdVideoProgress(ATNativeAdView atNativeAdView, int i) {
    }

    @Override
    public void onAdVideoEnd(ATNativeAdView atNativeAdView) {
        AdReporter.report(AdFormat.NATIVE, AdEvent.VIDEO_END, "");
    }
}
