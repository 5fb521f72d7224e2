package com.xiaomi.account.openauth;

/** Stand-in for the account sign-in service's SDK: an authorization answer. */
public class XiaomiOAuthResults {

    private final String code;
    private final String state;

    XiaomiOAuthResults(String code, String state) {
        this.code = code;
        this.state = state;
    }

    public String getCode() {
        return code;
    }

    public String getState() {
        return state;
    }

    /** Only a code is asked for, so there is no access token. */
    public String getAccessToken() {
        return null;
    }

    @Override
    public String toString() {
        return "code=" + code;
    }
}
