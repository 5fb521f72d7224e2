/*
 * Maps the carrier keys CUCC, CMCC and CTCC to display text: a line naming that carrier's
 * authentication service, and the title of its service agreement. Both tables are filled once at
 * class load. An unknown key, including null, gets the same fixed placeholder string.
 */
package com.xiaomi.mgp.sdk.plugins.mobile.thirds;

import java.util.HashMap;
import java.util.Map;

/**
 * Describe: 网络服务提供商
 */
public class OauthUtils {

    private static Map<String, String> sTelecoms = new HashMap<>();
    private static Map<String, String> sProtocols = new HashMap<>();

    static {
        sTelecoms.put("CUCC", "中国联通提供认证服务");
        sTelecoms.put("CMCC", "中国移动提供认证服务");
        sTelecoms.put("CTCC", "中国电信提供认证服务");

        sProtocols.put("CUCC", "《中国联通认证服务协议》");
        sProtocols.put("CMCC", "《中国移动认证服务协议》");
        sProtocols.put("CTCC", "《天翼服务及隐私协议》");
    }

    public static String getProtocol(String key) {
        return sProtocols.containsKey(key) ? sProtocols.get(key) : "数 据 暂 未 匹 配";
    }

    public static String getTelecom(String key) {
        return sTelecoms.containsKey(key) ? sTelecoms.get(key) : "数 据 暂 未 匹 配";
    }
}
