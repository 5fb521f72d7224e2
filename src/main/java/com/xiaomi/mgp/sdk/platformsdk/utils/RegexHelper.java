/*
 * Checks account and password strings against fixed alphanumeric patterns, chosen by an input-type
 * constant. Null or empty input always fails.
 */
package com.xiaomi.mgp.sdk.platformsdk.utils;

import android.text.TextUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RegexHelper {
    /**
     * 规则： 6-15位数字、字母，数字字母组合
     */
    public static final int INPUT_ACCOUNT = 0;
    /**
     * 规则： 7-15位字母、数字组合
     */
    public static final int INPUT_PASSWORD = 1;

    public static boolean validateInput(String str, int inputType) {
        if (TextUtils.isEmpty(str)) {
            return false;
        }

        // An unknown inputType keeps the empty pattern, which matches only an empty string. Empty
        // input was already rejected above, so any other type returns false.
        String pattern = "";
        switch (inputType) {
            case INPUT_ACCOUNT:
                // 6 - 15位数字、字母，数字字母组合
                pattern = "^[a-zA-Z0-9]{6,15}$";
                break;
            case INPUT_PASSWORD:
                // 7-15位字母、数字组合
                pattern = "^(?=.*[0-9])(?=.*[a-zA-Z])[a-zA-Z0-9]{7,15}$";
                break;
        }

        Pattern p = Pattern.compile(pattern);
        Matcher m = p.matcher(str);

        return m.matches();
    }
}
