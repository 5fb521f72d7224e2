/*
 * Forwards interstitial click, show, close and video start/end callbacks to AdReporter under the
 * AT format, each with details that AdReporter.extractInfo takes from the callback's ATAdInfo.
 */
package com.peldadex.sdk.adreport.topon.listener.interstitial;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.AdError;
import com.anythink.interstitial.api.ATInterstitialListener;
import com.peldadex.sdk.adreport.AdReporter;
import com.peldadex.sdk.adreport.enu.AdEvent;
import com.peldadex.sdk.adreport.enu.AdFormat;

public abstract class FATInterstitialListener implements ATInterstitialListener {
    /**
     * The load, load-failure and video-error callbacks are empty, so no failure reaches AdReporter
     * from this listener.
     */
    @Override
    public void onInterstitialAdLoaded() {
    }

    @Override
    public void onInterstitialAdLoadFail(AdError adError) {
    }

    /**
     * A subclass that overrides a reporting callback must call super to keep its report. Because
     * the class is abstract, it is used only through such subclasses.
     */
    @Override
    public void onInterstitialAdClicked(ATAdInfo entity) {
        AdReporter.report(AdFormat.AT, AdEvent.CLICK, AdReporter.extractInfo(entity));
    }

    @Override
    public void onInterstitialAdShow(ATAdInfo entity) {
        AdReporter.report(AdFormat.AT, AdEvent.SHOW, AdReporter.extractInfo(entity));
    }

    @Override
    public void onInterstitialAdClose(ATAdInfo entity) {
        AdReporter.report(AdFormat.AT, AdEvent.CLOSE, AdReporter.extractInfo(entity));
    }

    @Override
    public void onInterstitialAdVideoStart(ATAdInfo entity) {
        AdReporter.report(AdFormat.AT, AdEvent.VIDEO_START, AdReporter.extractInfo(entity));
    }

    @Override
    public void onInterstitialAdVideoEnd(ATAdInfo entity) {
        AdReporter.report(AdFormat.AT, AdEvent.VIDEO_END, AdReporter.extractInfo(entity));
    }

    @Override
    public void onInterstitialAdVideoError(AdError adError) {
    }
}
