/*
 * Builds a per-call nonce by passing the current millisecond time plus a caller string, and that
 * time alone, to EncryptUtils.hmac.
 */
package com.xiaomi.mgp.sdk.utils;

public class StampUtils {
    public static String randstamp(String param) {
        String content = String.valueOf(timestamp());
        String key = content + param;
        return EncryptUtils.hmac(key, content);
    }

    public static Long timestamp() {
        return System.currentTimeMillis();
    }
}
