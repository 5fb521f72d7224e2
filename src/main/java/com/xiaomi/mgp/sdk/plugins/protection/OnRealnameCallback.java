/*
 * Outcome of a real-name check. The failure carries a flag telling a cancel apart.
 */
package com.xiaomi.mgp.sdk.plugins.protection;

public interface OnRealnameCallback {

    void onRealnameSuccess();

    void onRealnameFailed(boolean cancel);
}
