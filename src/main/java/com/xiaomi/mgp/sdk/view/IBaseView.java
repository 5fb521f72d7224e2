/*
 * The part every SDK view offers its presenter: showing a toast.
 */
package com.xiaomi.mgp.sdk.view;

public interface IBaseView {

    void showToast(String msg);
}
