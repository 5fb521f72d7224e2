package com.xiaomi.account.openauth;

/** Stand-in for the account sign-in service's SDK: a refused authorization. */
public class XMAuthericationException extends Exception {

    public XMAuthericationException(String message) {
        super(message);
    }
}
