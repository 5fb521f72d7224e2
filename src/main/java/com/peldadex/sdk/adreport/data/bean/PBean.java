/*
 * Privacy-choice bean with the PRIVACY action; createPBean passes grantStatus 1 for agreement and
 * 2 for refusal.
 */
package com.peldadex.sdk.adreport.data.bean;

import com.peldadex.sdk.adreport.enu.ReportType;

public class PBean extends BBean {
    private int grantStatus;

    public PBean(int grantStatus) {
        setAction(ReportType.PRIVACY.getName());
        this.grantStatus = grantStatus;
    }

    public int getGrantStatus() {
        return grantStatus;
    }

}
