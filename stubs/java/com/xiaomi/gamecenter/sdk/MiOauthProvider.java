package com.xiaomi.gamecenter.sdk;

/**
 * Stand-in for the game-center SDK's sign-in provider (a vendor library, not served); the
 * achievement library checks only that it is present.
 */
public class MiOauthProvider {
}
