/*
 * A generic activity base that keeps a presenter of type P for subclasses and shows short toasts
 * when asked.
 */
package com.xiaomi.mgp.sdk.platformsdk.activity;

import android.app.Activity;
import android.widget.Toast;

/**
 * The platform account screens: each holds its presenter and shows its messages as toasts.
 */
public abstract class BaseActivity<P> extends Activity {

    protected P mPresenter;

    public void showToast(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }
}
