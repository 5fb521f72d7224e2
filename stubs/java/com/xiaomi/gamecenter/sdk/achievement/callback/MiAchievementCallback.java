package com.xiaomi.gamecenter.sdk.achievement.callback;

import com.xiaomi.gamecenter.sdk.achievement.bean.MIAchievementBean;

/** Stand-in for the game-center SDK's achievement callbacks (a vendor library, not served). */
public interface MiAchievementCallback {

    void onAchievementSDKInitFail(int code, String msg);

    void onAchievementSDKInitSuccess();

    void onAchievementStatusUpdate(MIAchievementBean bean, int code, String msg);
}
