/*
 * Holds the outcome of one network call: transport status, HTTP status, raw body, parsed JSON, API
 * code and error message. Several fields are package-private, so ConnectionV3 reads them directly,
 * while code in other packages uses the getters.
 */
package com.xiaomi.mgp.sdk.utils.net;

import org.json.JSONObject;

public class RequestResult {

    int mApiCode;
    JSONObject mResponseJson;
    NetworkSuccessStatus mStatus;
    String mContent;
    /**
     * Starts at -1, which is not a valid HTTP status, so it differs from any real code.
     */
    int responseCode = -1;  // Http Status
    String errorMsg;

    public int getResponseCode() {
        return responseCode;
    }

    public String getContent() {
        return mContent;
    }

    public void setContent(String content) {
        mContent = content;
    }

    public int getmApiCode() {
        return mApiCode;
    }

    public void setmApiCode(int mApiCode) {
        this.mApiCode = mApiCode;
    }

    public JSONObject getmResponseJson() {
        return mResponseJson;
    }

    public void setmResponseJson(JSONObject mResponseJson) {
        this.mResponseJson = mResponseJson;
    }

    public NetworkSuccessStatus getStatus() {
        return mStatus;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    @Override
    public String toString() {
        return "RequestResult{" +
                "mStatus=" + mStatus +
                ", mContent='" + mContent + '\'' +
                ", responseCode=" + responseCode +
                ", mApiCode=" + mApiCode +
                ", mResponseJson=" + mResponseJson +
                ", errorMsg='" + errorMsg + '\'' +
                '}';
    }
}
