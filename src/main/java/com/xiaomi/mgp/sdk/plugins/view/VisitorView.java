/*
 * Builds a centred screen holding one BindTipsView with the bind title and the visitor tip. Accept
 * starts the account link; refuse closes the screen and posts a cancel.
 */
package com.xiaomi.mgp.sdk.plugins.view;

import android.app.Activity;
import android.content.Intent;
import android.view.Gravity;
import android.view.View;

import com.xiaomi.mgp.sdk.MiGameSdk;
import com.xiaomi.mgp.sdk.presenter.UserProxy;
import com.xiaomi.mgp.sdk.utils.ActionTransfor;
import com.xiaomi.mgp.sdk.utils.ResourceHelper;
import com.xiaomi.mgp.sdk.view.BaseView;
import com.xiaomi.mgp.sdk.view.BindTipsView;

/**
 * Tells a visitor, on the bind tips, that the account is kept on this device only: bind it (the
 * binding screen opens over this one, whose activity takes its result) or go on (cancel).
 */
public class VisitorView extends BaseView {

    public VisitorView(Activity context, Intent intent) {
        super(context, intent);
        setGravity(Gravity.CENTER);
        BindTipsView tips = new BindTipsView(context);
        tips.setTipsTitle(ResourceHelper.getString(context, "mi_title_bind"));
        tips.setTipsContent(ResourceHelper.getString(context, "migame_visitor_tip"));
        tips.setTipViewListener(new BindTipsView.OnTipsViewListener() {
            @Override
            public void onAcceptBtnClicked(View view) {
                // The request code is ACQUIRE_REQUEST_CODE and no extra bundle is passed.
                UserProxy.getInstance().linkUser(mContext, MiGameSdk.ACQUIRE_REQUEST_CODE, null);
            }

            @Override
            public void onRefuseBtnClicked(View view) {
                // The activity is finished first, then the cancel is posted, with -1 as its error
                // code.
                finishActivity(mContext);
                post_data_action(mContext, ActionTransfor.ActionResult.ACTION_CANCEL, -1);
            }
        });
        addView(tips);
    }
}
