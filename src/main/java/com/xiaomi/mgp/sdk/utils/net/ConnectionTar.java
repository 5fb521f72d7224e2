/*
 * Handles endpoints whose replies use code 0 for success by replacing Connection.execute with a
 * shorter path. It skips the V3 body, the token swap and reply decryption, and only reads the
 * top-level code after doPost.
 */
package com.xiaomi.mgp.sdk.utils.net;

import org.json.JSONException;
import org.json.JSONObject;

public class ConnectionTar extends Connection {

    @Override
    public RequestResult execute(JSONObject requestData, boolean isEncrypt) {

        RequestResult result = doPost(requestData, isEncrypt);
        // On any non-OK status, the listener receives the result's responseCode with the message
        // failed.
        if (result.mStatus != NetworkSuccessStatus.OK) {
            setResult(result.responseCode, null, "failed");
            return result;
        }

        // 解析返回数据
        try {
            JSONObject retJson = new JSONObject(result.mContent);
            // optInt yields 0 for a missing code, so a reply without one counts as success and
            // reaches the listener as 1 with the whole reply JSON.
            int code = retJson.optInt("code");
            if (code != 0) {
                setResult(code, null, "failed");
            } else {
                setResult(1, retJson, "success");
            }
        } catch (JSONException e) {
            // An unparseable body is reported as Connection reports it: 999, "json decode error".
            e.printStackTrace();
            setResult(999, null, "json decode error");
        }
        return result;
    }

    @Override
    public String refreshToken2Token() {
        return null;
    }

    @Override
    public String createV3RequestParams(JSONObject jsonObject) {
        return null;
    }

    @Override
    public String parseV3Response(String responseData) {
        return null;
    }


}
