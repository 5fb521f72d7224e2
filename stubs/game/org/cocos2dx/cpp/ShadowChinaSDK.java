/*
 * Replaces ChinaSDK.onShouldShowExitConfirmDialog under Robolectric, recording the call and always
 * returning true.
 */
package org.cocos2dx.cpp;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** Stand-in for the native game's side of ChinaSDK. */
@Implements(ChinaSDK.class)
public class ShadowChinaSDK {

    @Implementation
    protected static boolean onShouldShowExitConfirmDialog() {
        NativeCalls.record("ChinaSDK.onShouldShowExitConfirmDialog");
        return true;
    }
}
