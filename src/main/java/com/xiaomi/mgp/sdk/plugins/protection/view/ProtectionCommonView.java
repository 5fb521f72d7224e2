/*
 * Builds a full-screen protection prompt inside a BaseView from a request carried in the launching
 * intent. The prompt has an icon, a result line, a description, a confirm button title and,
 * optionally, a MoneyLineView for payment limits. The constructor calls initView, which inflates
 * the shared common layout and looks up each child by resource name. It then fills the children
 * from the request's data bundle and wires two clicks that report back through post_data_action.
 */
package com.xiaomi.mgp.sdk.plugins.protection.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.xiaomi.mgp.sdk.utils.ActionTransfor;
import com.xiaomi.mgp.sdk.utils.DataAction;
import com.xiaomi.mgp.sdk.utils.ResourceHelper;
import com.xiaomi.mgp.sdk.view.BaseView;

public class ProtectionCommonView extends BaseView {

    ImageView iconView;//提示信息logo
    TextView resultView;//提示信息
    TextView descView;//提示信息描述
    /**
     * Shown only when the request sets isPayLimit.
     */
    MoneyLineView moneyLineView;//防沉迷额度指示器
    Button confirmBtn;//确认Button
    TextView realnameView;//实名认证

    public ProtectionCommonView(Activity context, Intent intent) {
        super(context, intent);
        initView(context);
    }

    public void initView(final Activity context) {
        this.setGravity(Gravity.CENTER);
        /**加载view*/
        int resId = ResourceHelper.getIdentifier(context, "R.layout.migame_protection_common_view");
        LayoutInflater.from(context).inflate(resId, this);
        /**启动view获取*/
        resId = ResourceHelper.getIdentifier(context, "R.id.img_protection_icon");
        iconView = (ImageView) findViewById(resId);
        resId = ResourceHelper.getIdentifier(context, "R.id.tv_protection_result");
        resultView = (TextView) findViewById(resId);
        resId = ResourceHelper.getIdentifier(context, "R.id.tv_protection_desc");
        descView = (TextView) findViewById(resId);
        resId = ResourceHelper.getIdentifier(context, "R.id.ll_money_limit_view");
        moneyLineView = findViewById(resId);
        resId = ResourceHelper.getIdentifier(context, "R.id.btn_protection_confirm");
        confirmBtn = (Button) findViewById(resId);
        resId = ResourceHelper.getIdentifier(context, "R.id.tv_protection_realname");
        realnameView = (TextView) findViewById(resId);
        /**启动view数据显示*/
        Bundle action = mIntent.getParcelableExtra("action_bundle");
        DataAction dataAction = (DataAction) action.getParcelable("action_request");
        // A missing isPayLimit key reads as false from the Bundle, so the limit line stays hidden.
        // cur and max are amounts in fen and are passed to setProgress in the order max, cur.
        if (dataAction.data.getBoolean("isPayLimit")) {
            int cur = dataAction.data.getInt("cur");
            int max = dataAction.data.getInt("max");
            moneyLineView.setProgress(max, cur);
            moneyLineView.setVisibility(VISIBLE);
        } else {
            moneyLineView.setVisibility(GONE);
        }
        // iconRes is used directly as a drawable resource id, and the three strings go straight
        // into the text views and the button title.
        iconView.setImageResource(dataAction.data.getInt("iconRes"));
        resultView.setText(dataAction.data.getString("resultContent"));
        descView.setText(dataAction.data.getString("descContent"));
        confirmBtn.setText(dataAction.data.getString("btnTitle"));
        /**设置监听*/
        realnameView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The real-name link reports ACTION_FORWARD with code 0 and leaves the activity
                // open.
                post_data_action(context, ActionTransfor.ActionResult.ACTION_FORWARD, 0);
            }
        });
        confirmBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Confirm closes the activity first and then reports ACTION_OK with code 0. The
                // post uses the final Activity parameter captured from initView.
                finishActivity(mContext);
                post_data_action(context, ActionTransfor.ActionResult.ACTION_OK, 0);
            }
        });
    }
}
