/*
 * Reads bundled asset files in two formats: key/value properties returned as a trimmed string map,
 * and a JSON file parsed into a JSONObject. The properties path never throws for a missing or
 * unreadable file and yields an empty map instead. The JSON path turns read or parse failures into
 * a RuntimeException naming the file.
 */
package com.xiaomi.mgp.sdk.utils;

import android.app.Activity;
import android.content.Context;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class PropertiesUtils {
    /**
     * If the asset is missing or unreadable, the stack trace is printed and an empty Properties is
     * returned. Try-with-resources closes the stream either way.
     */
    private static Properties loadAssetsProperties(Context context, String filename) {
        Properties p = new Properties();
        try (InputStream in = context.getAssets().open(filename)) {
            p.load(in);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return p;
    }

    /**
     * Keys and values are trimmed. If two keys become equal after trimming, the entry the entry
     * set yields first is kept, and that order is the hash order, not the file order.
     */
    public static Map<String, String> obtainAssetsConfigs(Context context, String filename) {
        Properties p = loadAssetsProperties(context, filename);
        Set<Map.Entry<Object, Object>> entrySet = p.entrySet();
        Map<String, String> map = new HashMap<String, String>();
        for (Map.Entry<Object, Object> entry : entrySet) {
            String key = entry.getKey().toString().trim();
            String value = entry.getValue().toString().trim();
            if (!map.containsKey(key)) {
                map.put(key, value);
            }
        }
        return map;
    }

    /**
     * Lines are joined with no separator between them, so the text is parsed as one string.
     */
    public static JSONObject obtainAssetsPlugin(Activity context, String filename) {
        StringBuffer buffer = new StringBuffer();
        InputStream inputStream = null;
        BufferedReader reader = null;
        try {
            try {
                inputStream = context.getAssets().open(filename);
                reader = new BufferedReader(new InputStreamReader(inputStream));
                String line;
                while ((line = reader.readLine()) != null) {
                    buffer.append(line);
                }
            } catch (IOException e) {
                e.printStackTrace();
                throw new RuntimeException(filename + " file init failed");
            }
        } catch (Throwable th) {
            try {
                if (null != reader) {
                    reader.close();
                }
                if (null != inputStream) {
                    inputStream.close();
                }
            } catch (IOException e22) {
                e22.printStackTrace();
            }
            throw th;
        }
        // Only the success path reaches this point, so the reader was created and is closed
        // without a null check.
        try {
            reader.close();
            if (null != inputStream) {
                inputStream.close();
            }
        } catch (IOException e2) {
            e2.printStackTrace();
        }
        // Malformed JSON is also reported as a RuntimeException carrying the file name.
        try {
            return new JSONObject(buffer.toString());
        } catch (JSONException e3) {
            e3.printStackTrace();
            throw new RuntimeException(filename + " file init failed");
        }
    }
}
