/*
 * Robolectric runs these static methods in place of AppActivity's; each only records its name and
 * arguments.
 */
package org.cocos2dx.cpp;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;

/** Stand-in for the native game's side of AppActivity. */
@Implements(AppActivity.class)
public class ShadowAppActivity extends ShadowActivity {

    @Implementation
    protected static void onRedeemCodeStart() {
        NativeCalls.record("AppActivity.onRedeemCodeStart");
    }

    @Implementation
    protected static void onRedeemCodeGift(String productName, int productNum) {
        NativeCalls.record("AppActivity.onRedeemCodeGift", productName, productNum);
    }

    @Implementation
    protected static void onRedeemCodeEnd() {
        NativeCalls.record("AppActivity.onRedeemCodeEnd");
    }

    @Implementation
    protected static void onRedeemCodeError(int code) {
        NativeCalls.record("AppActivity.onRedeemCodeError", code);
    }

    @Implementation
    protected static void onLoadKrvConfigComplete(String data) {
        NativeCalls.record("AppActivity.onLoadKrvConfigComplete", data);
    }
}
