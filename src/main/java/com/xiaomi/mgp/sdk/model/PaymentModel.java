/*
 * Wraps a pay channel id and looks up its icon and name resource ids through PluginsUtil's pay
 * lookups each time they are asked for.
 */
package com.xiaomi.mgp.sdk.model;

import com.xiaomi.mgp.sdk.utils.PluginsUtil;

/**
 * One pay channel in the channel list: its icon and name resources and its id.
 */
public class PaymentModel {

    private final int channelId;

    public PaymentModel(int channelId) {
        this.channelId = channelId;
    }

    public int getChannelId() {
        return channelId;
    }

    public int getChannelIcon() {
        return PluginsUtil.getPayIcon(channelId);
    }

    public int getChannelName() {
        return PluginsUtil.getPayName(channelId);
    }
}
