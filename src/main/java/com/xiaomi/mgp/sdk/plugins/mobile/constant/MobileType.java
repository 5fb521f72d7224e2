/*
 * Enum of the phone sign-in ways, each with a numeric code and a text key.
 */
package com.xiaomi.mgp.sdk.plugins.mobile.constant;

/**
 * The two ways of phone sign-in: one-key (the carrier's number) and SMS code. The description is
 * the server configuration's subChannel.
 */
public enum MobileType {
    shanyanAuth(23002, "shanyan"),
    verfiyCode(23003, "verifycode");

    private final int code;
    private final String desc;

    MobileType(int code, String desc) {
        this.code = code;
        this.desc = desc;
    }

    /**
     * The numeric code is the value each constant was declared with.
     */
    public int getCode() {
        return code;
    }

    /**
     * Matching the subChannel needs the exact lowercase text.
     */
    public String getDesc() {
        return desc;
    }
}
