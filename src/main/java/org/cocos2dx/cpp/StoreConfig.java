/*
 * Holds store settings in private static fields that only the getters expose; nothing here assigns
 * the four string fields, so each of their getters returns null.
 */
package org.cocos2dx.cpp;

public class StoreConfig {

    private static String storeWeb;
    private static boolean isShowVideo;
    private static String loginConfig;
    private static String remoteConfig;
    private static String serviceInfo;

    public static String getStoreWeb() {
        return storeWeb;
    }

    public static String getRemoteConfig() {
        return remoteConfig;
    }

    //returns service info
    public static String getServiceInfo() {
        return serviceInfo;
    }

    public static String getLoginConfig() {
        return loginConfig;
    }

    public static boolean getIsShowVideo() {
        return isShowVideo;
    }

    public static void init() {
        isShowVideo = true;
        // Overrides the line before, so after init getIsShowVideo returns false, which is also the
        // field's default value.
        isShowVideo = false;
    }
}
