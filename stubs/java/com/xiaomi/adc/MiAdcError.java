package com.xiaomi.adc;

/** Stand-in for the Mi pay SDK (a vendor library, not served): why a payment failed. */
public class MiAdcError {

    private final int code;
    private final String message;

    public MiAdcError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    @Override
    public String toString() {
        return "MiAdcError{" + code + ", " + message + "}";
    }
}
