/*
 * Reports native splash shows and clicks to AdReporter under NATIVE_SPLASH, with ad details from
 * the ATAdInfo.
 */
package com.peldadex.sdk.adreport.topon.listener.atnative;

import com.anythink.core.api.ATAdInfo;
import com.anythink.nativead.splash.api.ATNativeSplashListener;
import com.peldadex.sdk.adreport.AdReporter;
import com.peldadex.sdk.adreport.enu.AdEvent;
import com.peldadex.sdk.adreport.enu.AdFormat;

public abstract class FATNativeSplashListener implements ATNativeSplashListener {
    /**
     * The countdown tick, skip, time-over, load and no-ad callbacks are empty, so these splash
     * steps produce no report unless a subclass handles them.
     */
    @Override
    public void onAdTick(long l) {
    }

    @Override
    public void onAdSkip() {
    }

    @Override
    public void onAdTimeOver() {
    }

    @Override
    public void onAdShow(ATAdInfo atAdInfo) {
        AdReporter.report(AdFormat.NATIVE_SPLASH, AdEvent.SHOW, AdReporter.extractInfo(atAdInfo));
    }

    @Override
    public void onAdLoaded() {
    }

    @Override
    public void onAdClick(ATAdInfo atAdInfo) {
        AdReporter.report(AdFormat.NATIVE_SPLASH, AdEvent.CLICK, AdReporter.extractInfo(atAdInfo));
    }

    @Override
    public void onNoAdError(String s) {
    }
}
