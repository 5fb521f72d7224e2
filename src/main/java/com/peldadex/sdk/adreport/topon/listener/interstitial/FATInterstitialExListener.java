/*
 * Forwards interstitial click, show, close, video start/end and deeplink callbacks to AdReporter,
 * tagged with the AT format and details from AdReporter.extractInfo. The load, load-failure and
 * video-error callbacks are empty, so failures are not reported. It repeats
 * FATInterstitialListener's reporting and adds the deeplink callback.
 */
package com.peldadex.sdk.adreport.topon.listener.interstitial;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.AdError;
import com.anythink.interstitial.api.ATInterstitialExListener;
import com.peldadex.sdk.adreport.AdReporter;
import com.peldadex.sdk.adreport.enu.AdEvent;
import com.peldadex.sdk.adreport.enu.AdFormat;

public abstract class FATInterstitialExListener implements ATInterstitialExListener {
    @Override
    public void onInterstitialAdLoaded() {
    }

    @Override
    public void onInterstitialAdLoadFail(AdError adError) {
    }

    @Override
    public void onInterstitialAdClicked(ATAdInfo atAdInfo) {
        AdReporter.report(AdFormat.AT, AdEvent.CLICK, AdReporter.extractInfo(atAdInfo));
    }

    @Override
    public void onInterstitialAdShow(ATAdInfo atAdInfo) {
        AdReporter.report(AdFormat.AT, AdEvent.SHOW, AdReporter.extractInfo(atAdInfo));
    }

    @Override
    public void onInterstitialAdClose(ATAdInfo atAdInfo) {
        AdReporter.report(AdFormat.AT, AdEvent.CLOSE, AdReporter.extractInfo(atAdInfo));
    }

    @Override
    public void onInterstitialAdVideoStart(ATAdInfo atAdInfo) {
        // Unlike the native listeners, the interstitial video callbacks carry an ATAdInfo, so
        // video events here include extracted ad details instead of an empty string.
        AdReporter.report(AdFormat.AT, AdEvent.VIDEO_START, AdReporter.extractInfo(atAdInfo));
    }

    @Override
    public void onInterstitialAdVideoEnd(ATAdInfo atAdInfo) {
        AdReporter.report(AdFormat.AT, AdEvent.VIDEO_END, AdReporter.extractInfo(atAdInfo));
    }

    @Override
    public void onInterstitialAdVideoError(AdError adError) {
    }

    @Override
    public void onDeeplinkCallback(ATAdInfo atAdInfo, boolean status) {
        AdReporter.report(AdFormat.AT, AdEvent.DEEPLINK, AdReporter.extractInfo(atAdInfo));
    }
}
