package com.xiaomi.gamecenter.sdk.achievement.bean;

/** Stand-in for the game-center SDK's achievement (a vendor library, not served). */
public class MIAchievementBean {

    private final String achievementId;
    private final int unlockStatus;

    public MIAchievementBean(String achievementId, int unlockStatus) {
        this.achievementId = achievementId;
        this.unlockStatus = unlockStatus;
    }

    public String getAchievementId() {
        return achievementId;
    }

    /** 1 when unlocked. */
    public int getUnlockStatus() {
        return unlockStatus;
    }

    /** Every achievement here unlocks at once, with no progress steps. */
    public int getAchievementType() {
        return 0;
    }
}
