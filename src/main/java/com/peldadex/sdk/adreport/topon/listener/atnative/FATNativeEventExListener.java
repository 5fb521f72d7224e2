/*
 * Forwards native-ad impression, click, deeplink and video start/end callbacks to AdReporter under
 * the NATIVE format, and ignores video progress. It repeats FATNativeEventListener's reporting and
 * adds the deeplink callback from the extended interface.
 */
package com.peldadex.sdk.adreport.topon.listener.atnative;

import com.anythink.core.api.ATAdInfo;
import com.anythink.nativead.api.ATNativeAdView;
import com.anythink.nativead.api.ATNativeEventExListener;
import com.peldadex.sdk.adreport.AdReporter;
import com.peldadex.sdk.adreport.enu.AdEvent;
import com.peldadex.sdk.adreport.enu.AdFormat;

public abstract class FATNativeEventExListener implements ATNativeEventExListener {

    @Override
    public void onAdImpressed(ATNativeAdView atNativeAdView, ATAdInfo atAdInfo) {
        AdReporter.report(AdFormat.NATIVE, AdEvent.IMPRESSED, AdReporter.extractInfo(atAdInfo));
    }

    @Override
    public void onAdClicked(ATNativeAdView atNativeAdView, ATAdInfo atAdInfo) {
        AdReporter.report(AdFormat.NATIVE, AdEvent.CLICK, AdReporter.extractInfo(atAdInfo));
    }

    @Override
    public void onDeeplinkCallback(ATNativeAdView atNativeAdView, ATAdInfo atAdInfo, boolean b) {
        AdReporter.report(AdFormat.NATIVE, AdEvent.DEEPLINK, AdReporter.extractInfo(atAdInfo));
    }

    @Override
    public void onAdVideoStart(ATNativeAdView atNativeAdView) {
        // The video callbacks carry only the view and no ATAdInfo, so the details argument is an
        // empty string.
        AdReporter.report(AdFormat.NATIVE, AdEvent.VIDEO_START, "");
    }

    @Override
    public void onAdVideoProgress(ATNativeAdView atNativeAdView, int i) {
    }

    @Override
    public void onAdVideoEnd(ATNativeAdView atNativeAdView) {
        AdReporter.report(AdFormat.NATIVE, AdEvent.VIDEO_END, "");
    }
}
