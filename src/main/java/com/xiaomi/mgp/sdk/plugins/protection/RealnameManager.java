/*
 * Opens the real-name web page for the stored user id. The caller must watch for request code 8500
 * in its own onActivityResult to learn when the page has closed.
 */
package com.xiaomi.mgp.sdk.plugins.protection;

import android.app.Activity;
import android.content.Intent;

import com.xiaomi.mgp.sdk.activity.WebviewActivity;
import com.xiaomi.mgp.sdk.constants.UrlPath;
import com.xiaomi.mgp.sdk.utils.SharedPreferencesUtil;

/**
 * The real-name page of the signed-in player, in WebviewActivity; its result comes back with the
 * request code 8500.
 */
public class RealnameManager {

    public static final int REQUEST_CODE = 8500;

    /**
     * Created eagerly, so getInstance needs no locking.
     */
    private static final RealnameManager sInstance = new RealnameManager();

    public static RealnameManager getInstance() {
        return sInstance;
    }

    public void openRealnameManagementPage(Activity activity) {
        Intent intent = new Intent(activity, WebviewActivity.class);
        // The user id is appended as a query: id 42 gives the page address followed by
        // "?userId=42", and with no stored id the query is userId=0. This assumes the configured
        // page address carries no query of its own.
        intent.putExtra(WebviewActivity.WEB_FORWARD_TARGET, UrlPath.getInstance().getRealnamePage()
                + "?userId=" + SharedPreferencesUtil.getInstance().getLong("userId", 0L));
        activity.startActivityForResult(intent, REQUEST_CODE);
    }
}
