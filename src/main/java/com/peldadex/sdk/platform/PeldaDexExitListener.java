/*
 * Callback through which the game learns that it may quit.
 */
package com.peldadex.sdk.platform;

public interface PeldaDexExitListener {

    void onGameExit();
}
