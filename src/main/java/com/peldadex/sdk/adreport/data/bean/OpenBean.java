/*
 * Payload bean for the open event: it sets the OPEN action and stores in aesKey the result of y.a
 * applied to the bytes of c.d().
 */
package com.peldadex.sdk.adreport.data.bean;

import com.peldadex.sdk.adreport.c;
import com.peldadex.sdk.adreport.enu.ReportType;
import com.peldadex.sdk.adreport.y;

/**
 * 游戏打开
 */
public class OpenBean extends BBean {
    private String aesKey;

    public OpenBean() {
        setAction(ReportType.OPEN.getName());
        aesKey = y.a(c.d().getBytes());
    }

    public String getAesKey() {
        return aesKey;
    }

}
