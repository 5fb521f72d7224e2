/*
 * Maps a report action to a fixed event code and hands Analytics.track a bean built from that
 * code, the caller's data and params, and the appId and sdkVersion from ReportHelper. Both methods
 * are synchronized on the class, so reports go through one at a time. report returns quietly when
 * the action has no code. It also catches any Throwable, so a failure while building or tracking
 * never reaches the caller.
 */
package com.peldadex.sdk.adreport;

import android.text.TextUtils;

import com.peldadex.sdk.adreport.enu.ReportType;
import com.peldadex.sdk.analytics.Analytics;
import com.peldadex.sdk.bean.BaseEntity;
import com.peldadex.sdk.bean.BeanFactory;

public class ReportDispatcher {

    /**
     * Maps an action name to its fixed event code. Returns null for unknown actions, and also when
     * com.peldadex.sdk.analytics.Tips cannot be loaded, because the exception is caught here.
     */
    public static synchronized String getReportCode(String action) {
        try {
            Class.forName("com.peldadex.sdk.analytics.Tips");
            // Matches against ReportType names. An action outside these seven branches, such as
            // PRIVACY, falls through to null.
            if (TextUtils.equals(action, ReportType.OPEN.getName())) {
                return "165.0.0.0.12558";
            } else if (TextUtils.equals(action, ReportType.REGISTER.getName())) {
                return "165.0.0.0.12559";
            } else if (TextUtils.equals(action, ReportType.LOGIN.getName())) {
                return "165.0.0.0.12560";
            } else if (TextUtils.equals(action, ReportType.ORDERCREATE.getName())) {
                return "165.0.0.0.12561";
            } else if (TextUtils.equals(action, ReportType.ORDERSUCCESS.getName())) {
                return "165.0.0.0.12562";
            } else if (TextUtils.equals(action, ReportType.AD.getName())) {
                return "165.0.0.0.12563";
            } else if (TextUtils.equals(action, ReportType.CUSTOMIZE.getName())) {
                return "165.0.0.0.15630";
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }


    public static synchronized void report(String action, String data, String params) {
        try {
            String esCode = getReportCode(action);
            // A null code ends the report here, so unknown actions are dropped without an error.
            if (TextUtils.isEmpty(esCode)) {
                return;
            }
            // This is com.peldadex.sdk.bean.BeanFactory, not the adreport data BeanFactory in this
            // package tree.
            BaseEntity baseEntity = BeanFactory.createAdBean(
                    esCode,
                    data,
                    ReportHelper.getInstance().getAppId(),
                    ReportHelper.getInstance().getSdkVersion(),
                    params
            );
            // Probes for Analytics before calling it; a missing class is caught below along with
            // every other failure.
            Class.forName("com.peldadex.sdk.analytics.Analytics");
            Analytics.track(baseEntity);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }
}
