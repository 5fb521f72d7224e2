/*
 * Checks that syncing a game archive's achievements unlocks exactly the expected ids in the
 * game-center list, and none while its setup fails. MiAchievement gets its defined ids and failure
 * flag before the manager logs in, then the archive JSON is synced. unlocked() reads the local
 * achievement list afterwards.
 */
package org.cocos2dx.cpp;

import static org.junit.Assert.assertEquals;

import com.xiaomi.gamecenter.sdk.achievement.MiAchievement;
import com.xiaomi.gamecenter.sdk.achievement.bean.MIAchievementBean;
import com.xiaomi.gamecenterachsynforkingdom4lib.MiAchievementManager;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AchievementSyncTest {

    /**
     * Holds three achievements, one of them not earned. The test expects exactly one unlock, id
     * 1002.
     */
    private static final String ARCHIVE = "{\"achievements\": {"
            + "\"a\": {\"id\": \"KR4_ACHIEVEMENT_FEELS_GOOD_TO_BE_BACK\", \"earned\": true, \"award_collected\": false, \"quantity_current\": 1},"
            + "\"b\": {\"id\": \"KR4_ACHIEVEMENT_BILBO_DOOR\", \"earned\": false, \"award_collected\": false, \"quantity_current\": 0},"
            + "\"c\": {\"id\": \"KR4_ACHIEVEMENT_NOT_IN_THE_GAME_CENTER\", \"earned\": true, \"award_collected\": true, \"quantity_current\": 1}}}";

    /**
     * Sleeps 500 ms so the sync can finish, then returns the ids whose unlock status is 1.
     */
    private static List<String> unlocked() throws InterruptedException {
        Thread.sleep(500);
        List<String> ids = new ArrayList<>();
        for (MIAchievementBean bean : MiAchievement.getLocalUserAchievementList()) {
            if (bean.getUnlockStatus() == 1) {
                ids.add(bean.getAchievementId());
            }
        }
        return ids;
    }

    @Test
    public void earnedMappedAchievementsAreReachedUnlessTheServiceFails() throws Exception {
        MiAchievementManager manager = MiAchievementManager.getInstance();
        MiAchievement.defineAchievements("1002", "1026");
        MiAchievement.setInitFails(true);
        manager.login();
        manager.achievementSynToMi(ARCHIVE);
        assertEquals(0, unlocked().size());

        // The manager logs out and in again after the failure flag is cleared, and the same
        // archive then unlocks only 1002.
        manager.logout();
        MiAchievement.setInitFails(false);
        manager.login();
        manager.achievementSynToMi(ARCHIVE);
        assertEquals(List.of("1002"), unlocked());
        manager.printlnUserLocalAchievement();
    }
}
