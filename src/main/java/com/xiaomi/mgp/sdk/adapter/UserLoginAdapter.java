/*
 * Lists login channels from UserLoginModel items in a RecyclerView, each row an icon and a name in
 * a layout found by resource name through ResourceHelper. A row tap passes the channel id to an
 * optional OnItemClicklistener, the same interface UserAcquireAdapter accepts. setModels swaps the
 * list and refreshes every row.
 */
package com.xiaomi.mgp.sdk.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.xiaomi.mgp.sdk.model.UserLoginModel;
import com.xiaomi.mgp.sdk.utils.ResourceHelper;

import java.util.List;

public class UserLoginAdapter extends RecyclerView.Adapter<UserLoginAdapter.ViewHolder> {
    private Context mActivity;
    /**
     * Must not be null, since size() is called on it for the row count; an empty list shows
     * nothing.
     */
    private List<UserLoginModel> models;
    private OnItemClicklistener onItemClicklistener;

    public UserLoginAdapter(Context mActivity, List<UserLoginModel> models) {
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
        final UserLoginModel model = models.get(position);
        holder.imageView.setImageResource(model.getChannelIcon());
        holder.textView.setText(model.getChannelName());
        // Each bind sets a new click listener that captures this row's model and replaces the one
        // a recycled row had. The listener field is read at click time.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClicklistener != null) {
                    onItemClicklistener.onItemClick(model.getChannelId());
                }
            }
        });
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The layout id is looked up by name every time a holder is created.
        int resId = ResourceHelper.getIdentifier(mActivity, "R.layout.migame_item_user_login");
        View view = LayoutInflater.from(mActivity).inflate(resId, parent, false);
        return new ViewHolder(view);
    }

    public void setModels(List<UserLoginModel> models) {
        this.models = models;
        notifyDataSetChanged();
    }

    public void setOnItemClicklistener(OnItemClicklistener onItemClicklistener) {
        this.onItemClicklistener = onItemClicklistener;
    }

    /**
     * Holds the icon and name views, found once per holder.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        private TextView textView;
        private ImageView imageView;

        public ViewHolder(View itemView) {
            super(itemView);
            imageView = (ImageView) itemView.findViewById(ResourceHelper.getIdentifier(itemView.getContext(),
                    "R.id.img_login_icon"));
            textView = (TextView) itemView.findViewById(ResourceHelper.getIdentifier(itemView.getContext(),
                    "R.id.tv_login_name"));
        }
    }

    /**
     * Callback with the tapped channel's id, also used by UserAcquireAdapter for its bind button.
     */
    public interface OnItemClicklistener {
        void onItemClick(int channelId);
    }
}
