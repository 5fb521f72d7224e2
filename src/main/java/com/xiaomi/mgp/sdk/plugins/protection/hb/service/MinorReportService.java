/*
 * The single instance of the play-time report that sends type "minor".
 */
package com.xiaomi.mgp.sdk.plugins.protection.hb.service;

/** The play-time report of a minor, whose answers carry the play-time limits. */
public class MinorReportService extends TimeReportService {

    private static final MinorReportService sInstance = new MinorReportService();

    private MinorReportService() {
        super("minor");
    }

    /**
     * Starting and stopping must go through this instance, since each instance has its own running
     * flag and timer.
     */
    public static MinorReportService get() {
        return sInstance;
    }
}
