/*
 * Shows a real-name registration prompt in a BaseView with a title, a body, a not-now link and a
 * register button. Its only input is the isForced extra, which changes the link text. Both clicks
 * report a result through post_data_action, and neither handler calls finishActivity, unlike the
 * handlers in the visitor and common views.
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

public class ProtectionRegisterView extends BaseView {

    TextView titleView;
    TextView contentView;
    TextView nextView;
    Button registerBtn;


    public ProtectionRegisterView(Activity context, Intent intent) {
        super(context, intent);
        initView();
    }

    public void initView() {
        this.setGravity(Gravity.CENTER);
        /*加载view*/
        int resId = ResourceHelper.getIdentifier(getContext(), "R.layout.migame_protection_register_view");
        // The layout id is resolved through getContext(), while inflation uses mContext; the
        // children are then found on this view.
        LayoutInflater.from(mContext).inflate(resId, this);

        resId = ResourceHelper.getIdentifier(getContext(), "R.id.tv_realname_title");
        titleView = (TextView) findViewById(resId);

        resId = ResourceHelper.getIdentifier(getContext(), "R.id.tv_realname_content");
        contentView = (TextView) findViewById(resId);

        resId = ResourceHelper.getIdentifier(getContext(), "R.id.tv_realname_not_now");
        nextView = (TextView) findViewById(resId);

        resId = ResourceHelper.getIdentifier(getContext(), "R.id.btn_realname_register");
        registerBtn = (Button) findViewById(resId);

        // A missing extra means not forced, so the link reads 下次再说. When forced, it reads 不了. Only
        // the label changes; the click result is the same either way.
        final boolean forced = mIntent.getBooleanExtra("isForced", false);
        nextView.setText(forced ? "不了" : "下次再说");

        nextView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Declining reports ACTION_CANCEL with code -1, while registering reports
                // ACTION_OK with code 0.
                post_data_action(mContext, ActionTransfor.ActionResult.ACTION_CANCEL, -1);
            }
        });

        registerBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                post_data_action(mContext, ActionTransfor.ActionResult.ACTION_OK, 0);
            }
        });
    }
}
