/*
 * Wraps a login channel id and looks up its icon and name resource ids through PluginsUtil on
 * every call, the same lookups UserAcquireModel uses.
 */
package com.xiaomi.mgp.sdk.model;

import com.xiaomi.mgp.sdk.utils.PluginsUtil;

/**
 * One login channel in the list of other channels: its icon and name resources and its id.
 */
public class UserLoginModel {

    private final int channelId;

    public UserLoginModel(int channelId) {
        this.channelId = channelId;
    }

    public int getChannelId() {
        return channelId;
    }

    public int getChannelIcon() {
        return PluginsUtil.getIcon(channelId);
    }

    public int getChannelName() {
        return PluginsUtil.getName(channelId);
    }
}
