package com.xiaomi.mgp.sdk.plugins.pay;

import android.app.Activity;
import android.content.Intent;

import com.xiaomi.mgp.sdk.SDKConfigurations;

/**
 * A pay channel plugin, named in the plugin list.
 */
public interface IPay {

    void init(Activity activity, SDKConfigurations configurations);

    void onActivityResult(int requestCode, int resultCode, Intent data);

    void onDestroy();
}
