/*
 * The single instance of the play-time report, sending type "heartbeat".
 */
package com.xiaomi.mgp.sdk.plugins.protection.hb.service;

/** The play-time heartbeat of every player whose check the configuration makes a must. */
public class HeartbeatService extends TimeReportService {

    private static final HeartbeatService sInstance = new HeartbeatService();

    /**
     * Private, so get() is the only way to the one instance and its timer.
     */
    private HeartbeatService() {
        super("heartbeat");
    }

    public static HeartbeatService get() {
        return sInstance;
    }
}
