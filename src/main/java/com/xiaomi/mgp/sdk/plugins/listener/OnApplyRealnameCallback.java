/*
 * Asks the player to apply for real-name verification and reports whether they agreed.
 */
package com.xiaomi.mgp.sdk.plugins.listener;

public interface OnApplyRealnameCallback {

    void onApplyRealnameAccepted();

    void onApplyRealnameDeclined();
}
