/*
 * Process-wide switches: reporting starts disabled, with no AdConfig held.
 */
package com.peldadex.sdk.adreport;

public class GlobalConfig {
    public static boolean enabled = false;
    public static AdConfig config = null;
}
