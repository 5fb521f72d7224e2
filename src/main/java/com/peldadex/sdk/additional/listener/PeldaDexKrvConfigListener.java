/*
 * Callback for the remote configuration: the server's code and JSON text.
 */
package com.peldadex.sdk.additional.listener;

public interface PeldaDexKrvConfigListener {

    void onResult(int code, String data);
}
