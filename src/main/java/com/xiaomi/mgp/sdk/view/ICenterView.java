/*
 * The user centre view: the presenter hands it module rows, and activity results are forwarded to
 * it.
 */
package com.xiaomi.mgp.sdk.view;

import android.content.Intent;

import com.xiaomi.mgp.sdk.model.CenterModel;

import java.util.List;

public interface ICenterView extends IBaseView {

    void refresh(List<CenterModel> models);

    void onActivityResult(int requestCode, int resultCode, Intent data);
}
