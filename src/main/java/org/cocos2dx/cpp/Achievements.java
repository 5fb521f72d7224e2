/*
 * Declares a native callback for loaded achievements, while reporting and loading achievements
 * return at once without doing anything.
 */
package org.cocos2dx.cpp;

public class Achievements {

    public static native void onLoadAchievement(String achievementName, boolean unlocked);
    
    public static void reportAchievement(String achievementId) {
        return;
    }

    public static void loadAchievements() {
        return;
    }
}
