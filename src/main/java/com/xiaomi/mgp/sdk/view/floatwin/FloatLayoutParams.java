/*
 * Mutable holder of pixel sizes: FloatTipManager fills the screen and tip sizes, and FloatTipView
 * reads the same instance to size and center the tip.
 */
package com.xiaomi.mgp.sdk.view.floatwin;

public class FloatLayoutParams {

    public int screenWidth;
    public int screenHeight;
    public int floatWidth;
    public int floatHeight;

    @Override
    public String toString() {
        return "FloatLayoutParams{" +
                "screenWidth=" + screenWidth +
                ", screenHeight=" + screenHeight +
                ", floatWidth=" + floatWidth +
                ", floatHeight=" + floatHeight +
                '}';
    }
}
