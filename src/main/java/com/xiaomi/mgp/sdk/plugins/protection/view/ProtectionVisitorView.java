/*
 * Shows a prompt to a visitor account in a BaseView with three actions: go bind, quit now, and
 * close. Each click posts an ActionTransfor result through post_data_action. Bind and close call
 * finishActivity before posting, while quit posts without closing the activity.
 */
package com.xiaomi.mgp.sdk.plugins.protection.view;

import android.app.Activity;
import android.content.Intent;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.xiaomi.mgp.sdk.utils.ActionTransfor;
import com.xiaomi.mgp.sdk.utils.ResourceHelper;
import com.xiaomi.mgp.sdk.view.BaseView;

public class ProtectionVisitorView extends BaseView {

    private Button btn_go_bind;
    private Button btn_quit_now;

    public ProtectionVisitorView(Activity mActivity, Intent intent) {
        super(mActivity, intent);
        initView();
    }

    private void initView() {
        this.setGravity(Gravity.CENTER);
        int resId = ResourceHelper.getIdentifier(mContext, "R.layout.migame_protection_visitor_view");
        // Because a parent is given, inflate returns this view itself, so the lookups below search
        // this view's children.
        View view = LayoutInflater.from(mContext).inflate(resId, this);

        /**前往绑定按钮*/
        resId = ResourceHelper.getIdentifier(getContext(), "R.id.btn_go_bind");
        btn_go_bind = (Button) view.findViewById(resId);

        /**立即退出按钮*/
        resId = ResourceHelper.getIdentifier(getContext(), "R.id.btn_quit_now");
        btn_quit_now = (Button) view.findViewById(resId);

        /**关闭按钮*/
        resId = ResourceHelper.getIdentifier(getContext(), "R.id.tv_protection_visitor_close");
        TextView closeView = (TextView) view.findViewById(resId);

        btn_go_bind.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The bind button closes the activity, then posts ACTION_OK with code 0, so the
                // caller can start binding.
                finishActivity(getContext());
                post_data_action(mContext, ActionTransfor.ActionResult.ACTION_OK, 0);
            }
        });
        btn_quit_now.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Quit reports ACTION_FORWARD with code 0 and does not close the activity itself.
                post_data_action(mContext, ActionTransfor.ActionResult.ACTION_FORWARD, 0);
            }
        });

        closeView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing ends the activity and reports ACTION_CANCEL with code -1, the same
                // result and code the register view uses for declining.
                finishActivity(getContext());
                post_data_action(mContext, ActionTransfor.ActionResult.ACTION_CANCEL, -1);
            }
        });
    }
}
