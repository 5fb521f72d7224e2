/*
 * Spaces RecyclerView items evenly across a fixed total width. The constructor reads the total
 * width and one item's width from dimension resources, resetLayout computes the gap, and
 * getItemOffsets puts that gap to the left of each item. The gap is 0 until resetLayout is called
 * with the item count.
 */
package com.xiaomi.mgp.sdk.view;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.xiaomi.mgp.sdk.utils.ResourceHelper;

public class LoginItemDecoration extends RecyclerView.ItemDecoration{

    private Context mContext;
    // 一个view的宽度
    private int mOneViewWidth;
    // 全部view的宽度
    private int mViewWidth;

    // 左边的padding
    private int lspace;
    private int lspace1;
    // 按钮的个数
    private int iconSize;
    private static final String DIMEN_920 = "R.dimen.migame_view_dimen_1010";
    private static final String DIMEN_230 = "R.dimen.migame_view_dimen_180";
    private static final String DEFAULT_DIMEN = "R.dimen.migame_view_dimen_";
    public LoginItemDecoration(Context context) {
        mContext = context;
        int dimen920 = ResourceHelper.getIdentifier(context, DIMEN_920);
        int dimen230 = ResourceHelper.getIdentifier(mContext, DIMEN_230);
        mViewWidth = mContext.getResources().getDimensionPixelOffset(dimen920);
        mOneViewWidth = mContext.getResources().getDimensionPixelOffset(dimen230);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        parent.getChildLayoutPosition(view);
        // Only the left offset is set, so n items get n gaps and the remaining share is left as
        // space after the last item.
        outRect.left = lspace;
    }

    /**
     * Example: total 1000, item 200 and i = 3 give (1000 - 600) / 4 = 100 per gap, truncated by
     * integer division; i = -1 makes the divisor 0 and throws ArithmeticException.
     */
    public void resetLayout(int i) {
        iconSize = i;
        // 剩余宽度均分为 iconSize + 1 份间距
        lspace = (mViewWidth - mOneViewWidth * iconSize) / (iconSize + 1);
    }
}
