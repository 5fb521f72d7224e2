/*
 * Pairs a channel id with a bind status and looks up icon and name resources through PluginsUtil's
 * login-channel lookups, not the pay lookups PaymentModel uses.
 */
package com.xiaomi.mgp.sdk.model;

import com.xiaomi.mgp.sdk.utils.PluginsUtil;

/**
 * One channel in the binding list: its icon and name resources, its id and whether the account
 * is already bound to it.
 */
public class UserAcquireModel {

    /**
     * The constructor stores status as given; nothing here checks that it is one of these two
     * values.
     */
    public static final int STATUS_NOT_BIND = 0;
    public static final int STATUS_HAS_BIND = 1;

    private final int channelId;
    private final int status;

    public UserAcquireModel(int channelId, int status) {
        this.channelId = channelId;
        this.status = status;
    }

    public int getChannelId() {
        return channelId;
    }

    public int getStatus() {
        return status;
    }

    public int getIcon() {
        return PluginsUtil.getIcon(channelId);
    }

    public int getName() {
        return PluginsUtil.getName(channelId);
    }

    /** The server's bind list names channels only, so no bound account's id is known here. */
    public String getUserId() {
        return null;
    }
}
