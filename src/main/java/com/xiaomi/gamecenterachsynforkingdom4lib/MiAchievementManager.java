/*
 * Pushes achievements that the game's archive JSON marks as earned into the MiAchievement SDK. A
 * lazily created singleton checks at construction whether the SDK classes load; if they don't,
 * every public method returns at once. The SDK callbacks move miAchievementState to 1 or -1.
 * newTask starts a SynArchThread only when a pending archive string exists and the state is 1, so
 * data handed in before initialisation succeeds waits for the success callback. Each new task
 * first stops the previous thread through its stop flag.
 */
package com.xiaomi.gamecenterachsynforkingdom4lib;

import android.text.TextUtils;

import com.xiaomi.gamecenter.sdk.achievement.MiAchievement;
import com.xiaomi.gamecenter.sdk.achievement.bean.MIAchievementBean;
import com.xiaomi.gamecenter.sdk.achievement.callback.MiAchievementCallback;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;

public class MiAchievementManager {


    /**
     * Written under the manager's monitor by the callbacks and logout. newTask reads it inside
     * that same monitor, so a sync thread is only started in state 1.
     */
    private volatile int miAchievementState = 0; // 0 init   1 success  -1 fail
    /**
     * Only the latest sync thread is held. A stopped thread keeps running until it finishes or
     * next checks isTaskStop.
     */
    private SynArchThread synArchThread;
    /**
     * Latest archive string not yet handed to a thread. A newer call replaces an older unsynced
     * string, and the field is cleared once a thread takes it.
     */
    private volatile String archiveStr;

    /**
     * Serialises reading the SDK's local list and making the reach calls. This way a stopped
     * thread still inside that block and its replacement never interleave.
     */
    private final Object synLock = new Object();

    private volatile boolean hasLoadMiSDK = false;


    private synchronized void cancelTask() {
        if (synArchThread != null) {
            synArchThread.stopTask();
            synArchThread = null;
        }
    }

    private MiAchievementManager() {
        hasLoadMiSDK = checkLoadMiSdk();
        if (!hasLoadMiSDK) {
            return;
        }
        MiAchievement.setShowToast(false);
        MiAchievement.registerCallback(new MiAchievementCallback() {
            @Override
            public void onAchievementSDKInitFail(int code, String msg) {
                // Locking on the manager keeps this update from racing with newTask's check of the
                // state.
                synchronized (MiAchievementManager.this) {
                    miAchievementState = -1;
                }
                MLogUtils.logD("onAchievementSDKInitFail  code=" + code + "   msg=" + msg);
            }

            @Override
            public void onAchievementSDKInitSuccess() {
                synchronized (MiAchievementManager.this) {
                    miAchievementState = 1;
                }
                MLogUtils.logD("onAchievementSDKInitSuccess");
                newTask();
            }

            @Override
            public void onAchievementStatusUpdate(MIAchievementBean bean, int code, String msg) {
                if (code != 200) {
                    MLogUtils.logD("onAchievementStatusUpdate fail gid=" + (bean == null ? "null" : bean.getAchievementId()) + " code=" + code + "   msg=" + msg);
                }
            }
        });


    }


    /**
     * Returns true only if both classes resolve. A caught failure on either one gives false, which
     * disables the whole manager.
     */
    private boolean checkLoadMiSdk() {
        try {
            Class.forName("com.xiaomi.gamecenter.sdk.MiOauthProvider");
            MLogUtils.logD("MiOauthProvider load success");
            Class.forName("com.xiaomi.gamecenter.sdk.achievement.MiAchievement");
            MLogUtils.logD("MiAchievement load success");
            return true;
        } catch (Exception e) {
        }
        return false;
    }


    private volatile static MiAchievementManager instance;

    /**
     * Double-checked locking; the volatile field lets threads that skip the lock see a fully built
     * object.
     */
    public static MiAchievementManager getInstance() {
        if (instance == null) {
            synchronized (MiAchievementManager.class) {
                if (instance == null) {
                    instance = new MiAchievementManager();
                }
            }
        }
        return instance;
    }

    /**
     * True only for an earned bean that the SDK list does not already show as unlocked. A null or
     * empty list, or no entry with the same gsId, counts as new, and the first matching entry
     * decides. For example, earned gsId "1068" against an item "1068" with unlockStatus 1 gives
     * false; any other status gives true.
     */
    private boolean checkNewAch(Kingdom4AchBean kingdom4AchBean, List<MIAchievementBean> list) {
        if (!kingdom4AchBean.isEarned()) {
            return false;
        }
        if (list == null || list.size() == 0) {
            return true;
        }
        for (MIAchievementBean item : list) {
            if (TextUtils.equals(kingdom4AchBean.getGsId(), item.getAchievementId())) {
                return item.getUnlockStatus() != 1;
            }
        }
        return true;
    }


    /**
     * Any running thread is stopped first, even when no new one starts. If there is no pending
     * data or the SDK is not initialised, archiveStr is left in place for a later call.
     */
    private synchronized void newTask() {
        cancelTask();
        String temp = archiveStr;
        boolean tempDataIsEmpty = TextUtils.isEmpty(temp);
        if (tempDataIsEmpty || (miAchievementState != 1)) {
            MLogUtils.logD("newTask tempDataIsEmpty=" + tempDataIsEmpty + "   miAchievementState=" + miAchievementState);
            return;
        }
        // Cleared before the thread starts, so a later call without new data, such as another
        // success callback, does not sync the same string again.
        archiveStr = null;
        synArchThread = new SynArchThread(temp);
        synArchThread.start();
    }


    public void achievementSynToMi(String data) {
        if (!hasLoadMiSDK) {
            return;
        }
        MLogUtils.logD("achievementSynToMi");
        synchronized (this) {
            archiveStr = data;
        }
        newTask();
    }


    public void login() {
        if (!hasLoadMiSDK) {
            return;
        }
        MLogUtils.logD("login");
        // The result of initData arrives through the registered callback, whose success path calls
        // newTask.
        cancelTask();
        MiAchievement.initData();
    }

    public void logout() {
        if (!hasLoadMiSDK) {
            return;
        }
        MLogUtils.logD("logout");
        cancelTask();
        synchronized (this) {
            // Returns to 0 so that no task starts until the SDK reports success again. The pending
            // archive string is discarded.
            miAchievementState = 0;
            archiveStr = null;
        }
    }


    public void printlnUserLocalAchievement() {
        if (!hasLoadMiSDK) {
            return;
        }
        List<MIAchievementBean> list = MiAchievement.getLocalUserAchievementList();
        if (list == null || list.size() == 0) {
            MLogUtils.logD("println-size=" + 0);
            return;
        }
        MLogUtils.logD("println-size=" + list.size());
        for (MIAchievementBean item : list) {
            MLogUtils.logD("println-item gid=" + item.getAchievementId() + "   unlockStatus=" + item.getUnlockStatus() + "  achievementType=" + item.getAchievementType());
        }
    }

    /**
     * Expects a top-level "achievements" object whose values are objects with "id", "earned",
     * "award_collected" and "quantity_current". The keys of that object are ignored, and the "id"
     * field is used instead.
     */
    private class SynArchThread extends TaskThread {
        private String data;

        public SynArchThread(String data) {
            this.data = data;
        }

        @Override
        public void run() {
            if (isTaskStop()) {
                return;
            }
            try {
                JSONObject jsonObject = new JSONObject(data);
                if (!jsonObject.has("achievements")) {
                    return;
                }
                JSONObject achievements = jsonObject.optJSONObject("achievements");
                if (achievements == null || achievements.length() <= 0) {
                    return;
                }
                List<Kingdom4AchBean> achievementList = new ArrayList<>();
                Iterator<String> its = achievements.keys();
                while (its.hasNext()) {
                    JSONObject achItem = achievements.optJSONObject(its.next());
                    if (achItem != null) {
                        Kingdom4AchBean item = new Kingdom4AchBean();
                        // getInt throws when "quantity_current" is missing or not a number, which
                        // ends the whole run through the catch below. The other fields fall back
                        // to false or an empty string.
                        item.setQuantity_current(achItem.getInt("quantity_current"));
                        item.setAward_collected(achItem.optBoolean("award_collected"));
                        item.setEarned(achItem.optBoolean("earned"));
                        item.setId(achItem.optString("id"));
                        String newId = IdChangeUtils.changeId(item.getId());
                        if (TextUtils.isEmpty(newId)) {
                            MLogUtils.logD("may be new ach  id=" + item.getId());
                            continue;
                        }
                        item.setGsId(newId);
                        achievementList.add(item);
                    }
                }
                // The stop flag is polled between stages and before each reach call. Reach calls
                // already made are not undone.
                if (isTaskStop()) {
                    return;
                }
                if (achievementList.size() <= 0) {
                    return;
                }
                synchronized (synLock) {
                    List<MIAchievementBean> allAchievementList = MiAchievement.getLocalUserAchievementList();
                    List<Kingdom4AchBean> needSynAchList = new ArrayList<>();

                    if (allAchievementList == null || allAchievementList.size() == 0) {
                        MLogUtils.logD("allAchievementList-size=" + 0);
                        needSynAchList.addAll(achievementList);
                    } else {
                        MLogUtils.logD("allAchievementList-size=" + allAchievementList.size());
                        for (Kingdom4AchBean item : achievementList) {
                            if (MiAchievementManager.this.checkNewAch(item, allAchievementList)) {
                                needSynAchList.add(item);
                            }
                        }
                    }
                    if (isTaskStop()) {
                        return;
                    }
                    if (needSynAchList.size() > 0) {
                        MLogUtils.logD("synStart  size=" + needSynAchList.size());
                        for (int i = 0; i < needSynAchList.size(); i++) {
                            if (isTaskStop()) {
                                return;
                            }
                            Kingdom4AchBean item = needSynAchList.get(i);
                            MLogUtils.logD("synStart  size=" + needSynAchList.size() + "   index=" + i + "  id=" + item.getId() + "  gid=" + item.getGsId());
                            MiAchievement.reach(item.getGsId());
                        }
                    }
                }
            } catch (Exception e) {
                // Any failure ends this run. archiveStr was cleared when the thread started, so
                // the same data is not retried unless it is passed in again.
                e.printStackTrace();
                MLogUtils.logD("SynArchThread  " + e.getMessage());
            }
        }
    }
}
