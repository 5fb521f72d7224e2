/*
 * Converts between bytes or strings and standard Base64 text, using NO_WRAP in both directions.
 */
package com.xiaomi.mgp.sdk.utils;

import java.io.UnsupportedEncodingException;

/**
 * Standard Base64 without line breaks, over android.util.Base64.
 */
public class Base64 {

    public static String encode(byte[] data) {
        return android.util.Base64.encodeToString(data, android.util.Base64.NO_WRAP);
    }

    /**
     * Throws UnsupportedEncodingException if the charset name is unknown.
     */
    public static String encode(String data, String charset) throws UnsupportedEncodingException {
        return encode(data.getBytes(charset));
    }

    public static byte[] decode2Bytes(String data) {
        // Malformed input makes android.util.Base64 throw IllegalArgumentException.
        return android.util.Base64.decode(data, android.util.Base64.NO_WRAP);
    }

    public static String decode(String data) throws UnsupportedEncodingException {
        // The decoded bytes are read as UTF-8.
        return new String(decode2Bytes(data), "UTF-8");
    }
}
