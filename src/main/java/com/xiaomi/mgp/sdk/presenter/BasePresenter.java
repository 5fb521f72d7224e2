/*
 * Keeps the view a presenter drives, set once when the presenter is built.
 */
package com.xiaomi.mgp.sdk.presenter;

public class BasePresenter<V> {

    protected V mView;

    public BasePresenter(V view) {
        this.mView = view;
    }
}
