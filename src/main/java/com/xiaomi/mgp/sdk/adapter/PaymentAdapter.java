/*
 * Lists payment channels from PaymentModel items in a RecyclerView. Each row shows the channel's
 * icon and name in a layout found by resource name through ResourceHelper. Tapping a row passes
 * only the channel id to an optional OnItemClickedListener, and setModels replaces the list and
 * refreshes every row.
 */
package com.xiaomi.mgp.sdk.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.xiaomi.mgp.sdk.model.PaymentModel;
import com.xiaomi.mgp.sdk.utils.ResourceHelper;

import java.util.List;

public class PaymentAdapter extends RecyclerView.Adapter<PaymentAdapter.ViewHolder> {

    /**
     * Must not be null, since getItemCount calls size() on it; an empty list simply shows no rows.
     */
    private List<PaymentModel> models;

    private Context mActivity;
    private OnItemClickedListener clickedListener;

    public PaymentAdapter(Context mActivity, List<PaymentModel> models) {
        this.mActivity = mActivity;
        this.models = models;
    }

    @Override
    public int getItemCount() {
        //Empty is possible
        return models.size();
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final PaymentModel model = models.get(position);
        holder.imageView.setImageResource(model.getChannelIcon());
        holder.textView.setText(model.getChannelName());
        // The listener field is checked at click time, so one set after binding is still used.
        // model is final so the anonymous class captures this row's entry.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickedListener != null) {
                    clickedListener.onItemClicked(model.getChannelId());
                }
            }
        });
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself.
        View view = LayoutInflater.from(mActivity).inflate(ResourceHelper.getIdentifier(mActivity,
                "R.layout.migame_item_purchase_pay"), parent, false);
        return new ViewHolder(view);
    }

    public void setClickedListener(OnItemClickedListener clickedListener) {
        this.clickedListener = clickedListener;
    }

    public void setModels(List<PaymentModel> models) {
        this.models = models;
        notifyDataSetChanged();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView textView;
        ImageView imageView;
        ImageView indicatorImageView;

        /**
         * Resolves the icon, name and indicator views by resource name for each new holder, so
         * these ids must exist in the inflated layout.
         */
        public ViewHolder(View itemView) {
            super(itemView);
            imageView = (ImageView) itemView.findViewById(ResourceHelper.getIdentifier(itemView.getContext(),
                    "R.id.img_pay_icon"));
            textView = (TextView) itemView.findViewById(ResourceHelper.getIdentifier(itemView.getContext(),
                    "R.id.tv_pay_name"));
            indicatorImageView = (ImageView) itemView.findViewById(ResourceHelper.getIdentifier(itemView.getContext(),
                    "R.id.img_pay_indicator"));
        }
    }

    public interface OnItemClickedListener {
        /**
         * Gets the channel id, not the model.
         */
        void onItemClicked(int channelId);
    }
}
