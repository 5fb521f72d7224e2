/*
 * Builds every server URL by putting the SERVER_URL setting in front of a fixed path. The setting
 * is read from the SDK's configuration each time a URL is built, so a changed setting shows up in
 * the next URL. One lazily made instance hands out the paths, and static helpers sort a finished
 * URL by its text. needVerifyToken rebuilds the login and refresh URLs to compare against, so a
 * match needs SERVER_URL to be unchanged between building a URL and checking it.
 */
package com.xiaomi.mgp.sdk.constants;

import com.xiaomi.mgp.sdk.MiGameSdk;

/**
 * The URLs of the SDK's server, under the configuration's SERVER_URL. Those under /v3/ speak the v3
 * protocol (ConnectionV3); of them, all but login and refreshToken carry the player's token.
 */
public class UrlPath {

    private static final String V3 = "/v3/";

    private static UrlPath sInstance;

    /**
     * Synchronized, so concurrent first calls end up sharing one instance.
     */
    public static synchronized UrlPath getInstance() {
        if (sInstance == null) {
            sInstance = new UrlPath();
        }
        return sInstance;
    }

    private static String url(String path) {
        return MiGameSdk.getInstance().getSdkConfigurations().getString("SERVER_URL") + path;
    }

    public static boolean isV3RequestUrl(String url) {
        // A substring test, so /v3/ anywhere in the URL counts: SERVER_URL + "/v3/order/create"
        // passes, SERVER_URL + "/order/validateReceipt" does not.
        return url != null && url.contains(V3);
    }

    public static boolean needVerifyToken(String url) {
        UrlPath paths = getInstance();
        // Uses exact string equality, so a login URL with an added query string would no longer
        // match and would count as needing a token.
        return isV3RequestUrl(url) && !url.equals(paths.login()) && !url.equals(paths.refreshToken());
    }

    public String login() {
        return url("/v3/user/login");
    }

    public String refreshToken() {
        return url("/v3/user/refreshToken");
    }

    public String platformAccountBind() {
        return url("/v3/user/bind");
    }

    public String bindList() {
        return url("/v3/user/bindList");
    }

    public String createOrder() {
        return url("/v3/order/create");
    }

    public String queryOrder() {
        return url("/v3/order/query");
    }

    public String validateReceipt() {
        return url("/order/validateReceipt");
    }

    public String queryPurchaseLimitsUrl() {
        return url("/v3/protection/purchaseLimits");
    }

    public String getVerifyCode() {
        return url("/user/verifyCode");
    }

    public String fetchConfigs() {
        return url("/config/fetch");
    }

    public String reportPrivacyUrl() {
        return url("/privacy/report");
    }

    public String fetchRealnameStrategy() {
        return url("/realname/strategy");
    }

    public String verifyRealnameUrl() {
        return url("/v3/realname/verify");
    }

    public String playTimeReportUrl() {
        return url("/v3/protection/report");
    }

    public String exchangeGiftCode() {
        return url("/v3/gift/exchange");
    }

    public String remoteConfig() {
        return url("/config/remote");
    }

    public String getRealnamePage() {
        return url("/page/realname");
    }

    public String getPrivacyDetailsPage() {
        return url("/page/privacy");
    }
}
