/*
 * The contract every login plugin implements. The SDK calls init once, then login, and forwards
 * activity results and teardown.
 */
package com.xiaomi.mgp.sdk.plugins.login;

import android.app.Activity;
import android.content.Intent;

import com.xiaomi.mgp.sdk.SDKConfigurations;

/**
 * A login channel plugin, named in the plugin list.
 */
public interface IUser {

    void init(Activity activity, SDKConfigurations configurations);

    /**
     * The plugin answers once through the given callback.
     */
    void login(Activity activity, OnLoginUserCallback callback);

    void onActivityResult(int requestCode, int resultCode, Intent data);

    void onDestroy();
}
