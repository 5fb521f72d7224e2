/*
 * Reports a tap on a native ad's close button to AdReporter as a NATIVE CLOSE event, with details
 * from the ATAdInfo; a subclass that overrides onAdCloseButtonClick without calling super drops
 * that report.
 */
package com.peldadex.sdk.adreport.topon.listener.atnative;

import com.anythink.core.api.ATAdInfo;
import com.anythink.nativead.api.ATNativeAdView;
import com.anythink.nativead.api.ATNativeDislikeListener;
import com.peldadex.sdk.adreport.AdReporter;
import com.peldadex.sdk.adreport.enu.AdEvent;
import com.peldadex.sdk.adreport.enu.AdFormat;

public abstract class FATNativeDislikeListener extends ATNativeDislikeListener {

    @Override
    public void onAdCloseButtonClick(ATNativeAdView atNativeAdView, ATAdInfo atAdInfo) {
        AdReporter.report(AdFormat.NATIVE, AdEvent.CLOSE, AdReporter.extractInfo(atAdInfo));
    }
}
