/*
 * Holds shared checks on channel ids; only the visitor test lives here.
 */
package com.xiaomi.mgp.sdk.constants;

public class Constants {

    /** Channels 100 and 101 are the visitor's. */
    public static boolean isVisitor(int channelId) {
        return channelId == 100 || channelId == 101;
    }
}
