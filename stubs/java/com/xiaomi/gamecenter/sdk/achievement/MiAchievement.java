package com.xiaomi.gamecenter.sdk.achievement;

import com.xiaomi.gamecenter.sdk.achievement.bean.MIAchievementBean;
import com.xiaomi.gamecenter.sdk.achievement.callback.MiAchievementCallback;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the game-center SDK's achievement service (a vendor library, not served): the
 * player's achievements in memory with their unlock state. reach unlocks one. A test's own calls
 * may list the game's achievements, still locked, and make the service fail to start.
 */
public class MiAchievement {

    private static final Map<String, Integer> achievements = new LinkedHashMap<>();
    private static MiAchievementCallback callback;
    private static boolean initFails;

    public static void setShowToast(boolean show) {
    }

    public static synchronized void registerCallback(MiAchievementCallback achievementCallback) {
        callback = achievementCallback;
    }

    /** A test's own call: the game's achievements, all locked. */
    public static synchronized void defineAchievements(String... ids) {
        achievements.clear();
        for (String id : ids) {
            achievements.put(id, 0);
        }
    }

    /** A test's own call: the service fails to start from now on. */
    public static synchronized void setInitFails(boolean fails) {
        initFails = fails;
    }

    public static void initData() {
        MiAchievementCallback target;
        boolean fails;
        synchronized (MiAchievement.class) {
            target = callback;
            fails = initFails;
        }
        if (fails) {
            target.onAchievementSDKInitFail(-1, "game center unavailable");
        } else {
            target.onAchievementSDKInitSuccess();
        }
    }

    public static synchronized List<MIAchievementBean> getLocalUserAchievementList() {
        List<MIAchievementBean> list = new ArrayList<>();
        for (Map.Entry<String, Integer> entry : achievements.entrySet()) {
            list.add(new MIAchievementBean(entry.getKey(), entry.getValue()));
        }
        return list;
    }

    public static void reach(String id) {
        MiAchievementCallback target;
        synchronized (MiAchievement.class) {
            achievements.put(id, 1);
            target = callback;
        }
        if (target != null) {
            target.onAchievementStatusUpdate(new MIAchievementBean(id, 1), 200, "unlocked");
        }
    }
}
