/*
 * Produces lower-case hex digests: plain MD5 through MD5.getMD5, and HMAC-MD5 with a UTF-8 key.
 */
package com.xiaomi.mgp.sdk.utils;

import java.nio.charset.StandardCharsets;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * The digests of the request signature (MD5) and of the request nonce (HMAC-MD5), in lower-case hex.
 */
public class EncryptUtils {

    public static String md5(String content) {
        return MD5.getMD5(content);
    }

    public static String hmac(String key, String content) {
        try {
            Mac mac = Mac.getInstance("HmacMD5");
            mac.init(new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "HmacMD5"));
            byte[] digest = mac.doFinal(content.getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            // Each byte becomes two hex digits, so byte -1 gives "ff" and a 16-byte digest gives
            // 32 characters.
            for (byte b : digest) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            // Checked crypto exceptions are rethrown unchecked, so callers have nothing to catch.
            throw new IllegalStateException(e);
        }
    }
}
