/*
 * Keeps the view it drives in mView for subclasses to call back into.
 */
package com.xiaomi.mgp.sdk.platformsdk.presenter;

import android.app.Activity;

/**
 * A platform account screen's presenter; the screen's activity is its view.
 */
public class BasePresenter<V> {

    protected V mView;

    public BasePresenter(Activity activity, V view) {
        this.mView = view;
    }
}
