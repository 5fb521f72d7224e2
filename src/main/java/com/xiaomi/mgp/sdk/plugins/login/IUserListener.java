package com.xiaomi.mgp.sdk.plugins.login;

/**
 * Receives each login result before the game does; the plugin list's iuserRouter.
 */
public interface IUserListener {
}
