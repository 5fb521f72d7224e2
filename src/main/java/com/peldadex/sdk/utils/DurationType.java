/*
 * The pages whose open time DurationTrack measures.
 */
package com.peldadex.sdk.utils;

public enum DurationType {
    D_LOGIN_PAGE, D_BIND_PAGE
}
