/*
 * Panel listing alternative login channels in a horizontal RecyclerView. The list starts empty and
 * is filled by setShowFastLogin. That method builds models from the SDK's configured login types
 * and user plugins, then hands the new list to the item decoration and the adapter. Item clicks
 * forward the channel id, and the close icon forwards a close event, to
 * OnOtherLoginViewClickListener. setTitleAndCloseBtnVisible shows or hides the title and close
 * icon and shifts the list's top margin to match.
 */
package com.xiaomi.mgp.sdk.view.login;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.xiaomi.mgp.sdk.MiGameSdk;
import com.xiaomi.mgp.sdk.adapter.UserLoginAdapter;
import com.xiaomi.mgp.sdk.model.UserLoginModel;
import com.xiaomi.mgp.sdk.plugins.login.IUser;
import com.xiaomi.mgp.sdk.plugins.login.VisitorID;
import com.xiaomi.mgp.sdk.utils.ResourceHelper;
import com.xiaomi.mgp.sdk.utils.ResourcesUtils;
import com.xiaomi.mgp.sdk.view.LoginItemDecoration;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class LoginOtherView extends FrameLayout {

    /**
     * Replaced, not edited, by setShowFastLogin; the adapter receives each new list through
     * setModels.
     */
    private List<UserLoginModel> configs = new ArrayList<UserLoginModel>();
    private UserLoginAdapter mLoginAdapter;
    private LoginItemDecoration mItemDecoration;
    private RecyclerView mRecyclerView;
    private OnOtherLoginViewClickListener mListener;
    private TextView mTitleView;
    /**
     * Read only while the list is built, so a change takes effect through setShowFastLogin.
     */
    private boolean showFastLogin;
    private ImageView mCloseView;

    private int hasTitlePadding;
    private int noTitlePadding;
    private int bottomPadding;

    public LoginOtherView(Context context) {
        super(context);
        initViews();
    }

    public LoginOtherView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    private void initViews() {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        View layoutView = inflater.inflate(ResourcesUtils.getLayoutId(getContext(), "mp_layout_n_login_other"), this);
        mTitleView = (TextView) layoutView.findViewById(ResourcesUtils.getViewId(getContext(), "btn_n_login_other_title"));
        mRecyclerView = (RecyclerView) layoutView.findViewById(ResourcesUtils.getViewId(getContext(), "rv_login_third_container"));
        mCloseView = (ImageView) layoutView.findViewById(ResourcesUtils.getViewId(getContext(), "btn_n_login_other_close"));

        LinearLayoutManager manager = new LinearLayoutManager(getContext());
        manager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mLoginAdapter = new UserLoginAdapter(getContext(), configs);
        mItemDecoration = new LoginItemDecoration(getContext());
        // The count is zero here, since the list is still empty.
        mItemDecoration.resetLayout(configs.size());
        mRecyclerView.setAdapter(mLoginAdapter);
        mRecyclerView.setLayoutManager(manager);
        mRecyclerView.addItemDecoration(mItemDecoration);
        mLoginAdapter.setOnItemClicklistener(new UserLoginAdapter.OnItemClicklistener() {
            @Override
            public void onItemClick(int channelId) {
                if (mListener != null) {
                    mListener.onOtherLoginItemClick(channelId);
                }
            }
        });
        mCloseView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onCloseButtonClick();
                }
            }
        });
        // hasTitlePadding takes the _80 dimension and noTitlePadding the _40 one, whatever the
        // local names say.
        int title = ResourceHelper.getIdentifier(getContext(), "R.dimen.migame_view_dimen_40");
        int bottom = ResourceHelper.getIdentifier(getContext(), "R.dimen.migame_view_dimen_80");
        int bottomPaddingId = ResourceHelper.getIdentifier(getContext(), "R.dimen.migame_view_dimen_50");
        hasTitlePadding = getResources().getDimensionPixelOffset(bottom);
        noTitlePadding = getResources().getDimensionPixelOffset(title);
        bottomPadding = getResources().getDimensionPixelOffset(bottomPaddingId);
    }

    public interface OnOtherLoginViewClickListener {
        void onOtherLoginItemClick(int channelId);

        void onCloseButtonClick();
    }

    public void setOnOtherLoginViewClickListener(OnOtherLoginViewClickListener listener) {
        this.mListener = listener;
    }

    /**
     * Populates the list; the decoration is reset with the new count before the adapter gets the
     * models.
     */
    public void setShowFastLogin(boolean isFastLogin) {
        showFastLogin = isFastLogin;
        configs = getLoginThirdConfigs();
        mItemDecoration.resetLayout(configs.size());
        mLoginAdapter.setModels(configs);
    }

    public void setTitleAndCloseBtnVisible(boolean isShow) {
        mTitleView.setVisibility(isShow ? VISIBLE : GONE);
        mCloseView.setVisibility(isShow ? VISIBLE : GONE);
        // The cast requires the RecyclerView's parent in the inflated layout to be a LinearLayout.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mRecyclerView.getLayoutParams();
        params.topMargin = isShow ? hasTitlePadding : noTitlePadding;
        mRecyclerView.setLayoutParams(params);
    }

    //列表数据处理
    private List<UserLoginModel> getLoginThirdConfigs() {
        // Keeps the order of getLoginTypes and adds one model per listed type, so a repeated type
        // appears twice. Each string must parse as an int, or parseInt throws
        // NumberFormatException out of setShowFastLogin.
        List<UserLoginModel> configs = new ArrayList<UserLoginModel>();
        List<String> typeList = MiGameSdk.getInstance().getLoginTypes();
        Map<Integer, IUser> userPlugins = MiGameSdk.getInstance().getPluginParams().getUserPlugins();
        for (String typeStr : typeList) {
            int type = Integer.parseInt(typeStr);
            // 类型23始终跳过,类型25仅在有设备信息且显示快速登录时显示
            if (type != 23) {
                if (type != 25 || (type == 25 && showFastLogin && VisitorID.hasDeviceInfo())) {
                    // A type with no registered user plugin is dropped; for example, types "23",
                    // "25", "7" with showFastLogin false give only type 7, and only if a plugin is
                    // registered for it.
                    if (null == userPlugins.get(type)) {
                        continue;
                    }
                    configs.add(new UserLoginModel(type));
                }
            }
        }
        return configs;
    }
}
