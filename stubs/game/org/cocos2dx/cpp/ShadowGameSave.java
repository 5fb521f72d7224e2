package org.cocos2dx.cpp;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** Stand-in for the native game's side of GameSave. */
@Implements(GameSave.class)
public class ShadowGameSave {

    @Implementation
    protected static void onLoadCompleted(String data) {
        NativeCalls.record("GameSave.onLoadCompleted", data);
    }
}
