/*
 * User center screen showing the current account's icon, name and uid from SharedPreferences above
 * a list of modules. The constructor inflates the layout and draws the profile, then creates
 * CenterPresenter and asks it to load modules. The presenter answers through refresh, which
 * redraws the profile and passes the models to the adapter. Item clicks open plugin modules, the
 * switch button closes the activity and changes account, and an OK result for the acquire or bind
 * request code reloads the modules.
 */
package com.xiaomi.mgp.sdk.view;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.xiaomi.mgp.sdk.MiGameSdk;
import com.xiaomi.mgp.sdk.adapter.CenterAdapter;
import com.xiaomi.mgp.sdk.constants.Constants;
import com.xiaomi.mgp.sdk.model.CenterModel;
import com.xiaomi.mgp.sdk.presenter.CenterPresenter;
import com.xiaomi.mgp.sdk.utils.PluginsUtil;
import com.xiaomi.mgp.sdk.utils.ResourceHelper;
import com.xiaomi.mgp.sdk.utils.SharedPreferencesUtil;

import java.util.ArrayList;
import java.util.List;

public class CenterView extends BaseView implements ICenterView {
    private RecyclerView recyclerView;
    private ImageView closeBtn;
    private ImageView iconView;
    private TextView nameView;
    private TextView uidView;
    private Button switchBtn;
    private CenterAdapter mAdapter;
    private CenterPresenter mPresenter;
    /**
     * Matched in onActivityResult together with MiGameSdk.ACQUIRE_REQUEST_CODE.
     */
    private static final int BIND_REQUEST_CODE = 9003;

    public CenterView(Activity context, Intent intent) {
        super(context, intent);
        initView();

        mPresenter = new CenterPresenter(this);
        mPresenter.loadModuleData();
    }

    private void initView() {
        // IDs are resolved from "R.type.name" strings at runtime through ResourceHelper.
        int layout = ResourceHelper.getIdentifier(mContext, "R.layout.migame_view_user_center");
        View view = LayoutInflater.from(mContext).inflate(layout, this);
        closeBtn = (ImageView) view.findViewById(ResourceHelper.getIdentifier(getContext(), "R.id.btn_center_close"));
        iconView = (ImageView) view.findViewById(ResourceHelper.getIdentifier(getContext(), "R.id.img_account_icon"));
        nameView = (TextView) view.findViewById(ResourceHelper.getIdentifier(getContext(), "R.id.tv_account_nickname"));
        uidView = (TextView) view.findViewById(ResourceHelper.getIdentifier(getContext(), "R.id.tv_account_uid"));
        switchBtn = (Button) view.findViewById(ResourceHelper.getIdentifier(getContext(), "R.id.btn_account_switch"));
        recyclerView = (RecyclerView) view.findViewById(ResourceHelper.getIdentifier(getContext(), "R.id.rv_center_container"));
        // updatePhoneNum runs after updateProfile so that a stored mobile number replaces the name
        // set there.
        updateProfile();
        updatePhoneNum();

        // The adapter starts empty and gets modules later through refresh; a one-column vertical
        // grid shows them as a plain list.
        List<CenterModel> data = new ArrayList<>();
        GridLayoutManager gridLayoutManager = new GridLayoutManager(mContext, 1, GridLayoutManager.VERTICAL, false);
        mAdapter = new CenterAdapter(mContext, data);
        recyclerView.setLayoutManager(gridLayoutManager);
        recyclerView.setAdapter(mAdapter);

        closeBtn.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                mContext.finish();
            }
        });
        switchBtn.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // The host activity is finished first, then the same activity reference is passed
                // to the presenter for the account change.
                finishActivity(mContext);
                mPresenter.changeAccount(mContext);
            }
        });

        mAdapter.setClickedListener(new CenterAdapter.OnItemClickedListener() {
            @Override
            public void onItemClicked(CenterModel model) {
                mPresenter.openPluginsModule(mContext, model);
            }
        });
    }

    private void updatePhoneNum() {
        // A missing channel defaults to -1, which never matches 23, so the name from updateProfile
        // stays.
        int channelId = SharedPreferencesUtil.getInstance().getInt("channelId", -1);
        // 手机号登录渠道
        if (channelId == 23) {
            String mobileNum = SharedPreferencesUtil.getInstance().getString("mobile");
            if (!TextUtils.isEmpty(mobileNum)) {
                nameView.setText(mobileNum);
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK reloads; cancelled results and other request codes leave the list as it
        // is.
        if (requestCode == MiGameSdk.ACQUIRE_REQUEST_CODE || requestCode == BIND_REQUEST_CODE) {
            if (resultCode == Activity.RESULT_OK) {
                if (mPresenter != null) {
                    mPresenter.loadModuleData();
                }
            }
        }
    }

    @Override
    public void refresh(List<CenterModel> models) {
        updateProfile();
        updatePhoneNum();
        mAdapter.setModels(models);
    }

    @Override
    public void showToast(String str) {
        // Empty text and the literal text "null" are not shown.
        if (!TextUtils.isEmpty(str) && !TextUtils.equals(str, "null")) {
            Toast.makeText(mContext, str, Toast.LENGTH_SHORT).show();
        }
    }

    public void updateProfile() {
        int channelId = SharedPreferencesUtil.getInstance().getInt("channelId", -1);
        int icon = PluginsUtil.getSmallIcon(channelId);
        iconView.setImageResource(icon);
        // Non-visitors see the stored username and user id, with 0 when no id is stored and "null"
        // when no name is; visitors see the channel's name from PluginsUtil.
        if (!Constants.isVisitor(channelId)) {
            long uid = SharedPreferencesUtil.getInstance().getLong("userId", 0);
            String name = SharedPreferencesUtil.getInstance().getString("channelUsername");
            nameView.setText(name + "");
            uidView.setText(uid + "");
        } else {
            String visitorId = SharedPreferencesUtil.getInstance().getString("");
            nameView.setText(PluginsUtil.getName(channelId));
            uidView.setText(visitorId);
        }
    }
}
