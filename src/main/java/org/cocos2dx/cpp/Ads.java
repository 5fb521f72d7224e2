/*
 * Reports that no rewarded video is ever available, and showing one does nothing.
 */
package org.cocos2dx.cpp;

public class Ads {
    public static boolean hasRewardedVideo() {
        return false;
    }

    public static void showRewardedVideo(String rewardedVideoRewardID) {
        return;
    }
}
