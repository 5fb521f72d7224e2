/*
 * Inflates a progress layout into this LinearLayout to show a monthly spending line. The line has
 * a text giving the spent and remaining amounts in yuan, and a progress bar filled with the raw
 * amounts in fen. initView runs in both constructors and looks up the two children that
 * setProgress later writes to, so setProgress relies on that lookup having happened.
 */
package com.xiaomi.mgp.sdk.plugins.protection.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.xiaomi.mgp.sdk.utils.ResourceHelper;

import java.math.BigDecimal;

public class MoneyLineView extends LinearLayout {

    ProgressBar progressBar;
    TextView textView;

    public MoneyLineView(Context context) {
        super(context);
        initView(context);
    }

    public MoneyLineView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    /**
     * Both the layout and the child ids are resolved by name at run time through ResourceHelper,
     * not through R constants.
     */
    private void initView(Context mContext) {
        int resId = ResourceHelper.getIdentifier(mContext, "R.layout.migame_progress_view");
        View view = LayoutInflater.from(mContext).inflate(resId, this);
        resId = ResourceHelper.getIdentifier(mContext, "R.id.tv_progress_limit_desc");
        textView = view.findViewById(resId);
        resId = ResourceHelper.getIdentifier(mContext, "R.id.pb_progress_indicator");
        progressBar = view.findViewById(resId);
    }

    /**
     * max and cur are in fen. For max 20000 and cur 5000, the text reads 本月已累计消费50.0元，剩余额度150.0元
     * and the bar is set to 5000 of 20000. BigDecimal is used only for the division by 100, which
     * is exact for any int. The remaining amount is f_max minus f_cur.
     */
    public void setProgress(int max, int cur) {
        BigDecimal bd_max = new BigDecimal(max);
        BigDecimal bd_cur = new BigDecimal(cur);
        BigDecimal d_100 = new BigDecimal(100);
        float f_max = bd_max.divide(d_100).floatValue();
        float f_cur = bd_cur.divide(d_100).floatValue();
        //设置额度提示文字内容（金额单位为分，显示为元）
        textView.setText("本月已累计消费" + f_cur + "元，剩余额度" + (f_max - f_cur) + "元");
        //填充进度
        progressBar.setMax(max);
        progressBar.setProgress(cur);
    }
}
