/*
 * Shows the same common protection prompt as the activity-based view, but as a BaseDialogView. It
 * takes its content through bindData and reports clicks to a caller-set listener instead of
 * posting actions itself. The constructors inflate the layout and wire the buttons, and bindData
 * may be called afterwards any number of times to refresh the texts, icon and limit line. Each
 * click tags the pressed view with an ActionTransfor.ActionResult, so one listener can tell the
 * real-name link (ACTION_FORWARD) from confirm (ACTION_OK).
 */
package com.xiaomi.mgp.sdk.plugins.protection.view;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.xiaomi.mgp.sdk.plugins.view.BaseDialogView;
import com.xiaomi.mgp.sdk.utils.ActionTransfor;
import com.xiaomi.mgp.sdk.utils.ResourceHelper;

public class ProtectionCommonViewD extends BaseDialogView {

    ImageView iconView;//提示信息logo
    TextView resultView;//提示信息
    TextView descView;//提示信息描述
    MoneyLineView moneyLineView;//防沉迷额度指示器
    Button confirmBtn;//确认Button
    TextView realnameView;//实名认证

    public ProtectionCommonViewD(Context context) {
        super(context);
        initView(context);
    }

    public ProtectionCommonViewD(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        this.setGravity(Gravity.CENTER);

        /*加载view*/
        int resId = ResourceHelper.getIdentifier(context, "R.layout.migame_protection_common_view");
        LayoutInflater.from(context).inflate(resId, this);

        /*启动view获取*/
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

        /*设置监听*/
        realnameView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is read at click time, so setOnBtnClickListener may come after
                // construction. With no listener set, the click is dropped and the tag is left
                // unchanged.
                if (mListener != null) {
                    v.setTag(ActionTransfor.ActionResult.ACTION_FORWARD);
                    mListener.onClick(v);
                }
            }
        });
        confirmBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    v.setTag(ActionTransfor.ActionResult.ACTION_OK);
                    mListener.onClick(v);
                }
            }
        });
    }

    /**
     * A null bundle leaves the views as inflated. Missing keys read as Bundle defaults: isPayLimit
     * false hides the limit line, and the ints read as 0.
     */
    public void bindData(Bundle data){
        if (data == null){
            return;
        }
        /*启动view数据显示*/

        if (data.getBoolean("isPayLimit")) {
            int cur = data.getInt("cur");
            int max = data.getInt("max");
            // cur and max are in fen. For max 10000 and cur 10000, the text reads
            // 本月已累计消费100.0元，剩余额度0.0元 and the bar is full.
            moneyLineView.setProgress(max, cur);
            moneyLineView.setVisibility(VISIBLE);
        } else {
            moneyLineView.setVisibility(GONE);
        }

        iconView.setImageResource(data.getInt("iconRes"));
        resultView.setText(data.getString("resultContent"));
        descView.setText(data.getString("descContent"));
        confirmBtn.setText(data.getString("btnTitle"));
    }

    /**
     * Shared by both click handlers and null until setOnBtnClickListener is called. Setting it
     * again replaces the previous listener.
     */
    private View.OnClickListener mListener;

    public void setOnBtnClickListener(View.OnClickListener listener){
        mListener = listener;
    }


}
