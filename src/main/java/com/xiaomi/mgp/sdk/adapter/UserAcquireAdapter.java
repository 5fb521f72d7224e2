/*
 * Shows account-binding channels from UserAcquireModel items, each row with an icon, a title, a
 * bind button and an optional nickname line. The button styling and the row background are
 * resolved by resource name through ResourceHelper, with the background name built from the
 * channel id. Tapping the button of an unbound row forwards the channel id to a listener typed as
 * UserLoginAdapter's OnItemClicklistener, so both adapters can share one handler. Rows already
 * bound ignore taps.
 */
package com.xiaomi.mgp.sdk.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.xiaomi.mgp.sdk.model.UserAcquireModel;
import com.xiaomi.mgp.sdk.utils.ResourceHelper;

import java.util.List;

public class UserAcquireAdapter extends RecyclerView.Adapter<UserAcquireAdapter.ViewHolder> {
    /**
     * Prefix of the per-channel background drawable, with the channel id appended; channel 5
     * resolves R.drawable.migame_shape_channel_5.
     */
    private static final String RES_BACK = "migame_shape_channel_";
    private Context mActivity;
    private List<UserAcquireModel> models;
    private UserLoginAdapter.OnItemClicklistener onItemClicklistener;

    public UserAcquireAdapter(Context mActivity, List<UserAcquireModel> models) {
        this.mActivity = mActivity;
        this.models = models;
    }

    @Override
    public int getItemCount() {
        return models.size();
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        final UserAcquireModel item = models.get(position);
        holder.icon.setImageResource(item.getIcon());
        // The title normally comes from the model's string resource id; channel 23 replaces it
        // with the fixed text 手机号 (phone number).
        String name = mActivity.getResources().getString(item.getName());
        if (item.getChannelId() == 23) {
            name = "手机号";
        }
        holder.title.setText(name);
        refreshBindButtonStatus(holder, item);
        // The nickname line is shown only when the model has a non-empty user id. Otherwise it is
        // hidden, so a recycled row doesn't keep the previous state.
        if (!TextUtils.isEmpty(item.getUserId())) {
            holder.nickname.setText(item.getName());
            holder.nickname.setVisibility(View.VISIBLE);
        } else {
            holder.nickname.setVisibility(View.GONE);
        }
        holder.bind.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Status is read from the model at click time, so a row marked bound after binding
                // also ignores the tap.
                if (item.getStatus() == UserAcquireModel.STATUS_HAS_BIND) {
                    return;
                }
                if (onItemClicklistener == null) {
                    return;
                }
                onItemClicklistener.onItemClick(item.getChannelId());
            }
        });
        String resName = "R.drawable." + RES_BACK + item.getChannelId();
        int backgroundRes = ResourceHelper.getIdentifier(mActivity, resName);
        holder.rootView.setBackgroundResource(backgroundRes);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        int resId = ResourceHelper.getIdentifier(mActivity, "R.layout.migame_item_user_acquire");
        View view = LayoutInflater.from(mActivity).inflate(resId, parent, false);
        return new ViewHolder(view);
    }

    /**
     * Replaces the list without notifying the adapter; rows change only after a separate notify
     * call.
     */
    public void setModels(List<UserAcquireModel> models) {
        this.models = models;
    }

    public void setOnItemClicklistener(UserLoginAdapter.OnItemClicklistener onItemClicklistener) {
        this.onItemClicklistener = onItemClicklistener;
    }

    /**
     * Bound rows get the black6 shape, the black_40 text color and the has_bind string; other rows
     * get the blue shape, white text and the bind string. Both branches set all three, so a
     * recycled button never keeps the other state.
     */
    private void refreshBindButtonStatus(ViewHolder holder, UserAcquireModel item) {
        if (item.getStatus() == UserAcquireModel.STATUS_HAS_BIND) {
            holder.bind.setBackgroundResource(ResourceHelper.getIdentifier(mActivity, "R.drawable.migame_shape_btn_arc_black6_80"));
            holder.bind.setTextColor(mActivity.getResources().getColor(ResourceHelper.getIdentifier(mActivity, "R.color.migame_text_color_black_40")));
            holder.bind.setText(ResourceHelper.getString(mActivity, "migame_has_bind"));
        } else {
            holder.bind.setBackgroundResource(ResourceHelper.getIdentifier(mActivity, "R.drawable.migame_shape_btn_arc_blue_80"));
            holder.bind.setTextColor(mActivity.getResources().getColor(ResourceHelper.getIdentifier(mActivity, "R.color.migame_text_color_white_100")));
            holder.bind.setText(ResourceHelper.getString(mActivity, "migame_bind"));
        }
    }

    /**
     * Non-static inner class, so each holder keeps a reference to the adapter; its views are found
     * by resource name when it is created.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        ImageView icon;
        TextView title;
        Button bind;
        TextView nickname;
        LinearLayout rootView;

        public ViewHolder(View itemView) {
            super(itemView);
            icon = (ImageView) itemView.findViewById(ResourceHelper.getIdentifier(itemView.getContext(), "R.id.migame_iv_icon"));
            title = (TextView) itemView.findViewById(ResourceHelper.getIdentifier(itemView.getContext(), "R.id.migame_tv_name"));
            bind = (Button) itemView.findViewById(ResourceHelper.getIdentifier(itemView.getContext(), "R.id.migame_bind"));
            nickname = (TextView) itemView.findViewById(ResourceHelper.getIdentifier(itemView.getContext(), "R.id.migame_tv_nickname"));
            rootView = (LinearLayout) itemView.findViewById(ResourceHelper.getIdentifier(itemView.getContext(), "R.id.migame_acquire_item_root"));
        }
    }
}
