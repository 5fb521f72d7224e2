package com.xiaomi.mgp.sdk.plugins.view;

import android.app.Activity;
import android.content.Intent;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;

import com.xiaomi.mgp.sdk.MiGameSdk;
import com.xiaomi.mgp.sdk.presenter.UserProxy;
import com.xiaomi.mgp.sdk.utils.ActionTransfor;
import com.xiaomi.mgp.sdk.utils.ResourceHelper;
import com.xiaomi.mgp.sdk.view.BaseView;

/**
 * Tells a visitor that the account is kept on this device only: bind it (the binding screen opens
 * over this one, whose activity takes its result) or go on (cancel).
 */
public class VisitorView extends BaseView {

    public VisitorView(Activity context, Intent intent) {
        super(context, intent);
        setGravity(Gravity.CENTER);
        View view = LayoutInflater.from(context).inflate(ResourceHelper.getIdentifier(context, "R.layout.migame_view_visitor"), this);
        view.findViewById(ResourceHelper.getIdentifier(context, "R.id.btn_visitor_bind")).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                UserProxy.getInstance().linkUser(mContext, MiGameSdk.ACQUIRE_REQUEST_CODE, null);
            }
        });
        view.findViewById(ResourceHelper.getIdentifier(context, "R.id.btn_visitor_later")).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                finishActivity(mContext);
                post_data_action(mContext, ActionTransfor.ActionResult.ACTION_CANCEL, -1);
            }
        });
    }
}
