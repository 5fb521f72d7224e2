package com.xiaomi.mgp.sdk.plugins.view;

import android.app.Activity;
import android.content.Intent;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;

import com.xiaomi.mgp.sdk.utils.ActionTransfor;
import com.xiaomi.mgp.sdk.utils.ResourceHelper;
import com.xiaomi.mgp.sdk.view.BaseView;

/**
 * Tells a visitor that the account is kept on this device only: bind it (OK) or go on (cancel).
 */
public class VisitorView extends BaseView {

    public VisitorView(Activity context, Intent intent) {
        super(context, intent);
        setGravity(Gravity.CENTER);
        View view = LayoutInflater.from(context).inflate(ResourceHelper.getIdentifier(context, "R.layout.migame_view_visitor"), this);
        view.findViewById(ResourceHelper.getIdentifier(context, "R.id.btn_visitor_bind")).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                finishActivity(mContext);
                post_data_action(mContext, ActionTransfor.ActionResult.ACTION_OK, 0);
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
