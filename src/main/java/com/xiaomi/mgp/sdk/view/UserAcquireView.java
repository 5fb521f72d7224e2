/*
 * Builds a bind screen with a title, a close button and a vertical list of channels, then hands
 * all decisions to UserAcquirePresenter. The constructor inflates the views and asks the presenter
 * for configs; the presenter answers through refresh, which fills the adapter. A list click or the
 * close button goes back to the presenter. The presenter's outcome arrives in onAcquireUserResult,
 * which may return a result and close the activity. D_BIND_PAGE timing starts in the constructor
 * and is recorded on refresh.
 */
package com.xiaomi.mgp.sdk.view;

import android.app.Activity;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.xiaomi.mgp.sdk.MiGameSdk;
import com.xiaomi.mgp.sdk.adapter.UserAcquireAdapter;
import com.xiaomi.mgp.sdk.adapter.UserLoginAdapter;
import com.xiaomi.mgp.sdk.fragment.WaitingFragment;
import com.xiaomi.mgp.sdk.model.UserAcquireModel;
import com.xiaomi.mgp.sdk.plugins.login.MiGameUser;
import com.xiaomi.mgp.sdk.presenter.UserAcquirePresenter;
import com.xiaomi.mgp.sdk.utils.ResourceHelper;
import com.peldadex.sdk.analytics.Analytics;
import com.peldadex.sdk.bean.BeanFactory;
import com.peldadex.sdk.utils.DurationTrack;
import com.peldadex.sdk.utils.DurationType;

import java.util.ArrayList;
import java.util.List;

public class UserAcquireView extends BaseView implements IUserAcquireView {

    private RecyclerView recyclerView;
    private UserAcquirePresenter mAcquirePresenter;
    private UserAcquireAdapter mAcquireAdapter;

    private TextView titleView;
    private ImageView closeBtn;

    private WaitingFragment waitingFragment;

    public UserAcquireView(Activity context, Intent intent) {
        super(context, intent);

        // Started before inflation, so the recorded duration covers layout, config fetch and the
        // first refresh.
        DurationTrack.get().start(DurationType.D_BIND_PAGE);

        setGravity(Gravity.CENTER);
        initView();

        // The presenter is created after initView because refresh dereferences mAcquireAdapter,
        // which initView creates.
        mAcquirePresenter = new UserAcquirePresenter(this);
        mAcquirePresenter.onFetchUserAcquireConfigs();
        Analytics.track(BeanFactory.createView("165.57.0.1.2463"));
    }

    @Override
    public void onAcquireUserResult(int code, MiGameUser userInfo, String reason) {
        // -1 means the launching intent had no acquire_code. In that case, or with
        // ACQUIRE_REQUEST_CODE, the result is returned and the activity closes; any other code
        // leaves it open.
        int acquireCode = mIntent.getIntExtra("acquire_code", -1);
        if (acquireCode == MiGameSdk.ACQUIRE_REQUEST_CODE || acquireCode == -1) {
            // The caller reads the outcome from the "code", "data" and "extra" extras.
            Intent intent = new Intent();
            intent.putExtra("code", code);
            intent.putExtra("data", userInfo);
            intent.putExtra("extra", reason);
            // The result is set before finishing so that it goes with the activity's result to the
            // caller.
            mContext.setResult(Activity.RESULT_OK, intent);
            finishActivity(mContext);
        }
    }

    @Override
    public void refresh(List<UserAcquireModel> models) {
        // Replaces the whole list and redraws every row; there is no per-item diffing.
        mAcquireAdapter.setModels(models);
        mAcquireAdapter.notifyDataSetChanged();
        // Runs on every refresh, so each later refresh records D_BIND_PAGE again.
        DurationTrack.get().track(DurationType.D_BIND_PAGE);
    }

    @Override
    public void showToast(String msg) {
        Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
    }

    private void initView() {
        Context context = this.mContext;
        // Layout and view ids are resolved from name strings, so renaming a resource breaks the
        // lookup at runtime rather than at compile time.
        int resId = ResourceHelper.getIdentifier(context, "R.layout.migame_view_user_acquire");
        View view = LayoutInflater.from(context).inflate(resId, this);

        titleView = view.findViewById(ResourceHelper.getIdentifier(getContext(), "R.id.tv_bind_title"));
        closeBtn = view.findViewById(ResourceHelper.getIdentifier(getContext(), "R.id.btn_bind_close"));
        recyclerView = view.findViewById(ResourceHelper.getIdentifier(getContext(), "R.id.migame_recycler_view"));

        titleView.setText(ResourceHelper.getStringByIdentifier(context, "R.string.mi_title_bind"));

        closeBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                //返回取消绑定消息
                mAcquirePresenter.onAcquireCancel();
            }
        });

        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(context);
        ((LinearLayoutManager) layoutManager).setOrientation(RecyclerView.VERTICAL);
        // Starts with an empty list; rows appear only once the presenter calls refresh.
        mAcquireAdapter = new UserAcquireAdapter(context, new ArrayList<UserAcquireModel>());
        mAcquireAdapter.setOnItemClicklistener(new UserLoginAdapter.OnItemClicklistener() {
            @Override
            public void onItemClick(int channelId) {
                Analytics.track(BeanFactory.createClick("165.57.1.1.2534", channelId));
                // The tapped channel id is passed unchanged to the presenter together with the
                // hosting activity.
                mAcquirePresenter.onAcquireUser(mContext, channelId, false);
            }
        });
        recyclerView.setAdapter(mAcquireAdapter);
        recyclerView.setLayoutManager(layoutManager);
    }

    /**
     * Reuses one non-cancelable WaitingFragment across calls and replaces its arguments each time,
     * with channelId fixed at 0 and the bind-loading text as its description.
     * commitAllowingStateLoss adds it even after the activity's state is saved, where commit would
     * throw.
     */
    private void showLoading() {
        Bundle args = new Bundle();
        args.putInt("channelId", 0);
        args.putString("desc", ResourceHelper.getString(mContext, "migame_bind_loading"));
        if (waitingFragment == null) {
            waitingFragment = new WaitingFragment();
            waitingFragment.setCancelable(false);
        }
        waitingFragment.setArguments(args);
        FragmentManager fm = mContext.getFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.add(waitingFragment, "waiting");
        ft.commitAllowingStateLoss();
    }

    /**
     * Does nothing if the loading dialog was never created; it also dismisses while state is saved
     * without throwing.
     */
    private void dismissLoading() {
        if (waitingFragment != null) {
            waitingFragment.dismissAllowingStateLoss();
        }
    }
}
