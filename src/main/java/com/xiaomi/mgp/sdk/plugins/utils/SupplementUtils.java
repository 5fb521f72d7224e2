/*
 * Entry point that has PayDataManager send again the pay-success records it still holds.
 */
package com.xiaomi.mgp.sdk.plugins.utils;

import com.xiaomi.mgp.sdk.manager.PayDataManager;

/**
 * Restores the player's purchases that were paid but not yet confirmed by the server.
 */
public class SupplementUtils {

    /**
     * The records are sent by PayDataManager.
     */
    public static void checkCurrentUserRestore() {
        PayDataManager.getInstance().autoSendPaySuccessRecord();
    }
}
