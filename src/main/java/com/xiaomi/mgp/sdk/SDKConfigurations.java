/*
 * Wraps a map of configuration text and reads each entry as text or parses it as a number on every
 * call, so nothing is cached between reads.
 */
package com.xiaomi.mgp.sdk;

import java.util.Map;

/**
 * The settings of the SDK's configuration asset. A missing or malformed number reads as 0.
 */
public class SDKConfigurations {

    private final Map<String, String> configs;

    public SDKConfigurations(Map<String, String> configs) {
        this.configs = configs;
    }

    public String getString(String key) {
        return configs.get(key);
    }

    /**
     * Narrows getLong's result with a plain cast, so a value outside int range keeps only its low
     * 32 bits, e.g. 4294967297 reads as 1.
     */
    public int getInt(String key) {
        return (int) getLong(key);
    }

    public long getLong(String key) {
        try {
            return Long.parseLong(configs.get(key));
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
