/*
 * Robolectric runs this in place of Achievements.onLoadAchievement; it only records the call.
 */
package org.cocos2dx.cpp;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** Stand-in for the native game's side of Achievements. */
@Implements(Achievements.class)
public class ShadowAchievements {

    @Implementation
    protected static void onLoadAchievement(String achievementName, boolean unlocked) {
        NativeCalls.record("Achievements.onLoadAchievement", achievementName, unlocked);
    }
}
