/*
 * Sits between the login plugins and the game. CnUserRouter is the implementation shown.
 */
package com.xiaomi.mgp.sdk.plugins.login;

/**
 * Receives each login result before the game does; the plugin list's iuserRouter. It hands the
 * result on with MiGameSdk.onLoginCompleted, or stops it there.
 */
public interface IUserListener {

    void onRouterInit();

    /**
     * CnUserRouter decides on userCode and user alone.
     */
    void onLoginResult(int userCode, int code, MiGameUser user);
}
