/*
 * Payload bean for an ad event. It sets its action to ReportType.AD's name and carries the ad
 * event, format, ad group id and a JsonObject of ad info taken from an FcAdInfo. fromAdInfo fills
 * the Builder, and the constructor reads every field except transationId from it; transationId
 * comes from c.d() at construction. BeanFactory.createAdDataBean calls fromAdInfo and then sets
 * uid.
 */
package com.peldadex.sdk.adreport.data.bean;

import com.peldadex.sdk.adreport.bean.FcAdInfo;
import com.peldadex.sdk.adreport.c;
import com.peldadex.sdk.adreport.enu.ReportType;
import com.peldadex.sdk.adreport.gson.JsonObject;

public class AdDataBean extends BBean {
    private String adEvent;//广告事件类型；
    private String adFormat;
    private String transationId;
    private String adGroupSdkId;
    /**
     * Holds the JsonObject reference returned by FcAdInfo.getToponAdInfo.
     */
    private JsonObject toponAdInfo;

    public AdDataBean(Builder builder) {
        setAction(ReportType.AD.getName());
        this.adGroupSdkId = builder.adGroupSdkId;
        this.adFormat = builder.adFormat;
        this.adEvent = builder.adEvent;
        this.toponAdInfo = builder.toponAdInfo;
        // Taken from c.d() rather than the builder; OpenBean feeds the same call into its aesKey.
        this.transationId = c.d();
    }

    public static AdDataBean fromAdInfo(FcAdInfo info) {
        // Null input gives null; createAdDataBean also checks for null before calling.
        if (info == null) {
            return null;
        }
        return new Builder().setAdGroupSdkId(info.getAdGroupSdkId())
                .setAdFormat(info.getAdFormat())
                .setAdEvent(info.getAdEvent())
                .setToponAdInfo(info.getToponAdInfo()).build();
    }

    public String getAdEvent() {
        return adEvent;
    }

    public void setAdEvent(String adEvent) {
        this.adEvent = adEvent;
    }

    public String getAdGroupSdkId() {
        return adGroupSdkId;
    }

    public void setAdGroupSdkId(String adGroupSdkId) {
        this.adGroupSdkId = adGroupSdkId;
    }

    public String getAdFormat() {
        return adFormat;
    }

    public JsonObject getToponAdInfo() {
        return toponAdInfo;
    }

    public String getTransationId() {
        return transationId;
    }

    /**
     * Setters return this for chaining. Each build() makes a new bean and calls c.d() again.
     */
    public static final class Builder {
        private String adEvent;
        private String adFormat;
        private String adGroupSdkId;
        private JsonObject toponAdInfo;

        public Builder() {
        }

        public AdDataBean build() {
            return new AdDataBean(this);
        }

        public Builder setAdEvent(String adEvent) {
            this.adEvent = adEvent;
            return this;
        }

        public Builder setAdFormat(String adFormat) {
            this.adFormat = adFormat;
            return this;
        }

        public Builder setAdGroupSdkId(String adGroupSdkId) {
            this.adGroupSdkId = adGroupSdkId;
            return this;
        }

        public Builder setToponAdInfo(JsonObject toponAdInfo) {
            this.toponAdInfo = toponAdInfo;
            return this;
        }
    }
}
