/*
 * The contract every share plugin implements. init comes first, then a share of a link or a photo.
 */
package com.xiaomi.mgp.sdk.plugins.share;

import android.app.Activity;
import android.content.Intent;

/**
 * A share channel plugin, named in the plugin list.
 */
public interface IShare {

    void init(Activity activity);

    void onActivityResult(int requestCode, int resultCode, Intent data);

    void shareLink(MiGameShareParams params);

    /**
     * ShareProxy decodes the picture into the params before this is called.
     */
    void sharePhoto(MiGameShareParams params);
}
