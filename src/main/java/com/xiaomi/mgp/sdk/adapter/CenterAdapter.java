/*
 * Binds a list of CenterModel rows into a RecyclerView, inflating one layout and finding every
 * view and drawable by resource name at run time through ResourceHelper. Each row shows an icon
 * and title and gets a rounded background that depends on its position and the list size. Rows
 * with module id 7004 also show a tip and, when bound, a phone number. Clicks go to an optional
 * OnItemClickedListener with the row's model, and setModels swaps the list and redraws every row.
 */
package com.xiaomi.mgp.sdk.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.xiaomi.mgp.sdk.model.CenterModel;
import com.xiaomi.mgp.sdk.utils.ResourceHelper;

import java.util.List;

public class CenterAdapter extends RecyclerView.Adapter<CenterAdapter.ViewHolder> {
    /**
     * Held by reference; it must not be null, since getItemCount reads its size.
     */
    private List<CenterModel> models;

    private Context mActivity;
    private OnItemClickedListener clickedListener;

    public CenterAdapter(Context mActivity, List<CenterModel> models) {
        this.mActivity = mActivity;
        this.models = models;
    }

    @Override
    public int getItemCount() {
        return models.size();
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        final CenterModel model = models.get(position);
        holder.imageView.setImageResource(model.getIconRes());
        holder.textView.setText(model.getTitleText());
        // A new listener per bind captures this row's model. The listener field is read at click
        // time, so one set later is still used.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickedListener != null) {
                    clickedListener.onItemClicked(model);
                }
            }
        });
        // With two or more rows, the first gets the top-rounded shape and every later row the
        // bottom-rounded one; for three rows, positions 1 and 2 both use the bottom shape. A
        // single row gets the fully rounded shape.
        if (getItemCount() > 1) {
            String text = position > 0 ? "R.drawable.migame_shape_rec_cor_bot_white" : "R.drawable.migame_shape_rec_cor_top_white";
            int res = ResourceHelper.getIdentifier(mActivity, text);
            holder.itemView.setBackgroundResource(res);
        } else {
            int res = ResourceHelper.getIdentifier(mActivity, "R.drawable.migame_shape_rec_cor_white");
            holder.itemView.setBackgroundResource(res);
        }
        // Both branches set the visibility of the tip and phone views, because recycled holders
        // keep whatever the previous bind set.
        if (model.getCurrentModuleId() == 7004) {
            holder.tipTextView.setVisibility(View.VISIBLE);
            if (model.isBind()) {
                // A bound row's tip reads 修改 (modify) and shows the number. An unbound row's tip
                // reads 去关联 (go link), and the number is hidden and cleared.
                holder.tipTextView.setText("修改");
                holder.phoneNumTextView.setVisibility(View.VISIBLE);
                holder.phoneNumTextView.setText(model.getPhoneNum());
            } else {
                holder.tipTextView.setText("去关联");
                holder.phoneNumTextView.setVisibility(View.GONE);
                holder.phoneNumTextView.setText("");
            }
        } else {
            holder.tipTextView.setVisibility(View.GONE);
            holder.phoneNumTextView.setVisibility(View.GONE);
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        int resId = ResourceHelper.getIdentifier(mActivity, "R.layout.migame_item_user_center");
        View view = LayoutInflater.from(mActivity).inflate(resId, parent, false);
        return new ViewHolder(view);
    }

    public void setClickedListener(OnItemClickedListener clickedListener) {
        this.clickedListener = clickedListener;
    }

    public void setModels(List<CenterModel> models) {
        this.models = models;
        notifyDataSetChanged();
    }

    /**
     * Finds the child views by resource name once for each created holder, so these names must
     * exist in the row layout.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {

        TextView textView;
        TextView tipTextView;
        TextView phoneNumTextView;
        ImageView imageView;
        LinearLayout rootView;

        public ViewHolder(View itemView) {
            super(itemView);
            imageView = (ImageView) itemView.findViewById(ResourceHelper.getIdentifier(itemView.getContext(), "R.id.img_center_icon"));
            textView = (TextView) itemView.findViewById(ResourceHelper.getIdentifier(itemView.getContext(), "R.id.tv_center_name"));
            rootView = (LinearLayout) itemView.findViewById(ResourceHelper.getIdentifier(itemView.getContext(), "R.id.root_center"));

            tipTextView = (TextView) itemView.findViewById(ResourceHelper.getIdentifier(itemView.getContext(), "R.id.tv_center_tip"));
            phoneNumTextView = (TextView) itemView.findViewById(ResourceHelper.getIdentifier(itemView.getContext(), "R.id.tv_center_phonenum"));
        }

    }

    /**
     * Receives the whole model of the clicked row.
     */
    public interface OnItemClickedListener {
        void onItemClicked(CenterModel model);
    }
}
