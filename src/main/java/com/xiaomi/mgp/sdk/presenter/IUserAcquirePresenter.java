/*
 * Declares three presenter calls: fetch configs, acquire a user for a channel with an activity and
 * cache flag, cancel.
 */
package com.xiaomi.mgp.sdk.presenter;

import android.app.Activity;

public interface IUserAcquirePresenter {

    void onFetchUserAcquireConfigs();

    void onAcquireUser(Activity activity, int channelId, boolean cacheEnable);

    void onAcquireCancel();
}
