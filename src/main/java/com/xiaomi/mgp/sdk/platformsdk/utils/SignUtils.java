/*
 * Returns the lowercase hex MD5 of a string's bytes, or an empty string for null or empty input.
 */
package com.xiaomi.mgp.sdk.platformsdk.utils;

import android.text.TextUtils;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class SignUtils {
    public static String md5(String encryptString) {
        if (TextUtils.isEmpty(encryptString)) {
            return "";
        }

        String temp = "";

        try {
            MessageDigest instance = MessageDigest.getInstance("MD5");
            // getBytes() uses the platform default charset, which is UTF-8 on Android.
            byte[] digest = instance.digest(encryptString.getBytes());
            for (byte data : digest) {
                // Masking with 0xFF turns the signed byte into 0 to 255, so byte -1 becomes "ff"
                // rather than "ffffffff". Single digits are padded, so 0x0a becomes "0a", and the
                // result is 32 characters long.
                int var = data & 0xFF;
                String str = Integer.toHexString(var);
                if (str.length() == 1) {
                    // 补0操作
                    str = "0" + str;
                }
                temp = temp + str;
            }
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }

        return temp;
    }
}
