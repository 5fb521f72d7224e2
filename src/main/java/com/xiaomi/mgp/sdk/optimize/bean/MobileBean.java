/*
 * Immutable, serializable result of a mobile-number lookup, holding a type, an availability flag,
 * the number, the telecom name, and a protocol name and URL. It has two ways to build it. The int
 * constructor gives an unavailable bean whose strings are all empty. The Builder copies whatever
 * was set, so any string left unset is null and available stays false. LoginManager.openProtocol
 * checks isAvailable and getProtocolUrl before it opens a page.
 */
package com.xiaomi.mgp.sdk.optimize.bean;

import java.io.Serializable;

public class MobileBean implements Serializable {
    private final int type;
    private final boolean available;
    private final String mobile;
    private final String telecom;
    private final String protocolUrl;
    private final String protocolName;
    /**
     * Gives a "no result" bean that is unavailable and whose strings are empty rather than null,
     * so callers can use string methods on them safely.
     */
    public  MobileBean(int type){
        this.type=type;
        available=false;
        mobile="";
        telecom="";
        protocolName="";
        protocolUrl="";
    }

    /**
     * Copies the builder's values when the bean is built, so later setter calls on the same
     * builder do not change this bean.
     */
    public MobileBean(Builder builder){
        type=builder.type;
        available=builder.available;
        mobile=builder.mobile;
        telecom=builder.telecom;
        protocolName=builder.protocolName;
        protocolUrl=builder.protocolUrl;

    }

    public String getMobile() {
        return mobile;
    }

    public String getProtocolName() {
        return protocolName;
    }

    public String getProtocolUrl() {
        return protocolUrl;
    }

    public String getTelecom() {
        return telecom;
    }

    public int getType() {
        return type;
    }

    public boolean isAvailable() {
        return available;
    }

    @Override
    public String toString() {
        // Puts quotes around string fields; a null field from the Builder prints as 'null'.
        final StringBuilder sb = new StringBuilder("MobileBean{");
        sb.append("type=").append(type);
        sb.append(", available=").append(available);
        sb.append(", mobile='").append(mobile).append('\'');
        sb.append(", telecom='").append(telecom).append('\'');
        sb.append(", protocolUrl='").append(protocolUrl).append('\'');
        sb.append(", protocolName='").append(protocolName).append('\'');
        sb.append('}');
        return sb.toString();
    }

    public static class Builder {
        private int type;
        private boolean available;
        private String mobile;
        private String telecom;
        private String protocolName;
        private String protocolUrl;

        /**
         * The type is required here, but setType can still change it before build.
         */
        public Builder(int type){
            this.type=type;
        }

        /**
         * Every call returns a new bean, so one builder can produce several beans with different
         * settings.
         */
        public MobileBean build(){
            return new MobileBean(this);
        }

        public Builder setAvailable(boolean available) {
            this.available = available;
            return this;
        }

        public Builder setMobile(String mobile) {
            this.mobile = mobile;
            return this;
        }

        public Builder setProtocolName(String name){
            this.protocolName=name;
            return this;
        }

        public Builder setProtocolUrl(String protocolUrl) {
            this.protocolUrl = protocolUrl;
            return this;
        }

        public Builder setTelecom(String telecom) {
            this.telecom = telecom;
            return this;
        }

        public Builder setType(int type) {
            this.type = type;
            return this;
        }
    }
}
