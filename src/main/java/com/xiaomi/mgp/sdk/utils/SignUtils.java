/*
 * Builds and checks request signatures. Entries are sorted by key and joined as key=value pairs
 * with &, then the app key is appended (and, for V3, the token's sign key), and the text is hashed
 * with EncryptUtils.md5. The JSONObject overloads gather the request's fields, take the appkey
 * from the SDK configuration and write the hash back under sign. They must therefore run after
 * every other field is set.
 */
package com.xiaomi.mgp.sdk.utils;

import android.text.TextUtils;
import android.util.Log;

import com.xiaomi.mgp.sdk.MiGameSdk;
import com.xiaomi.mgp.sdk.plugins.login.MiToken;

import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONException;
import org.json.JSONObject;

public class SignUtils {
    private static Comparator<String> ascendingComparator = new Comparator<String>() {

        @Override
        public int compare(String obj1, String obj2) {
            return obj1.compareTo(obj2);
        }
    };

    public static String encStr(Map<String, String> map, String secret) {
        if (map == null || secret == null || ("").equalsIgnoreCase(secret) || map.size() == 0)
            return null;

        Map<String, String> sortMap = new TreeMap<>(ascendingComparator);
        sortMap.putAll(map);
        StringBuffer ret = new StringBuffer();

        // Example: {b=2, a=1} with secret k hashes the text a=1&b=2k.
        String ascendStr = getAscendStr(map);//将map的所有键值对顺序拼接
        ret.append(ascendStr);
        ret.append(secret);
        Log.d("MiGameSDK", "before:" + sortMap.keySet());

        String end = EncryptUtils.md5(ret.toString());

        Log.d("MiGameSDK", "end:" + end);

        return end;
    }

    public static void encStr(JSONObject jsonReq) {
        if (jsonReq == null) return;

        // Only a lowercase sign key is skipped here; getAscendStr drops the other casings later.
        Map<String, String> objMap = new HashMap<>();
        Iterator it = jsonReq.keys();
        try {
            while (it.hasNext()) {
                String key = (String) it.next();
                // Values go through toString, so numbers become their digits and nested objects
                // their JSON text. Empty strings are left out of the signature.
                String value = jsonReq.get(key).toString();
                if ("sign".equals(key) || TextUtils.isEmpty(value)) continue;
                objMap.put(key, value);
            }
            // A missing appkey throws JSONException, which is caught, so no new sign is written.
            String sign = encStr(objMap, MiGameSdk.getInstance().getSdkConfigurations().getString("appkey"));
            jsonReq.put("sign", sign);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static void encStrV3(JSONObject jsonReq) {
        if (jsonReq == null) return;

        Map<String, String> objMap = new HashMap<>();
        Iterator it = jsonReq.keys();
        try {
            while (it.hasNext()) {
                String key = (String) it.next();
                String value = jsonReq.get(key).toString();
                if ("sign".equals(key) || TextUtils.isEmpty(value)) continue;
                objMap.put(key, value);
            }
            String secret = MiGameSdk.getInstance().getSdkConfigurations().getString("appkey");
            // V3 signing appends the sign key held by MiToken after the appkey, so that token
            // state must be in place before signing.
            String signKey = MiToken.getInstance().getSignKey();
            Map<String, String> sortMap = new TreeMap<>(ascendingComparator);
            sortMap.putAll(objMap);
            StringBuffer ret = new StringBuffer();

            String ascendStr = getAscendStr(objMap);//将map的所有键值对顺序拼接
            ret.append(ascendStr);
            ret.append(secret);
            ret.append(signKey);
            Log.d("MiGameSDK", "before:" + sortMap.keySet());

            String end = EncryptUtils.md5(ret.toString());

            Log.d("MiGameSDK", "end:" + end);

            jsonReq.put("sign", end);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Keys are ordered by String.compareTo, which is case-sensitive, so uppercase sorts before
     * lowercase. A "sign" key in any case is skipped. Returns null for a null or empty map, or one
     * holding only a sign key.
     */
    public static String getAscendStr(Map<String, String> map) {
        if (map == null || map.size() == 0) return null;

        Map<String, String> sortMap = new TreeMap<>(ascendingComparator);
        sortMap.putAll(map);
        StringBuffer ret = new StringBuffer();

        for (Map.Entry<String, String> entry : sortMap.entrySet()) {
            if ("sign".equalsIgnoreCase(entry.getKey())) continue;

            ret.append(entry.getKey());
            ret.append('=');
            ret.append(entry.getValue());
            ret.append('&');
        }
        // Dropping the trailing separator turns a=1&b=2& into a=1&b=2.
        if (ret.length() == 0) return null;
        ret.deleteCharAt(ret.length() - 1);
        return ret.toString();
    }

    public static boolean isSignOk(Map<String, String> map, String secret, String sign) {
        if (map == null || sign == null || map.size() == 0)
            return false;

        // Recomputing through encStr means a null or empty secret gives false. The hex comparison
        // ignores case.
        String s = encStr(map, secret);
        if (s == null) return false;

        return s.equalsIgnoreCase(sign);
    }
}
