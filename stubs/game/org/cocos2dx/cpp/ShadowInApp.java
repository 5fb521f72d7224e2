package org.cocos2dx.cpp;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** Stand-in for the native game's side of InApp. */
@Implements(InApp.class)
public class ShadowInApp {

    @Implementation
    protected static boolean onPurchaseSuccessful(String productId) {
        NativeCalls.record("InApp.onPurchaseSuccessful", productId);
        return true;
    }

    @Implementation
    protected static void onPurchaseFailed() {
        NativeCalls.record("InApp.onPurchaseFailed");
    }
}
