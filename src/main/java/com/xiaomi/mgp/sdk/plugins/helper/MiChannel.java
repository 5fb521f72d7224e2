/*
 * Keeps a channel's type and its JSON settings as a string, which keeps the object Serializable. A
 * null item is stored as "{}".
 */
package com.xiaomi.mgp.sdk.plugins.helper;

import org.json.JSONObject;

import java.io.Serializable;

/**
 * One channel entry of the server's configuration, kept as it came.
 */
public class MiChannel implements Serializable {

    private final String type;
    private final String config;

    public MiChannel(String type, JSONObject item) {
        this.type = type;
        this.config = item == null ? "{}" : item.toString();
    }
}
