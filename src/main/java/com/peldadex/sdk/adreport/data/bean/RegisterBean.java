/*
 * Register-event bean: it passes uid and sessionId to LoginBean's constructor and then sets
 * REGISTER's name as the action, after the super call so that it replaces any action LoginBean
 * set.
 */
package com.peldadex.sdk.adreport.data.bean;

import com.peldadex.sdk.adreport.enu.ReportType;

public class RegisterBean extends LoginBean {

    public RegisterBean(String uid, String sessionId) {
        super(uid, sessionId);
        setAction(ReportType.REGISTER.getName());
    }

}
