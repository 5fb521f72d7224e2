/*
 * Shows a translucent, layout-less BaseView whose only job is to register a local broadcast
 * receiver, open RealnameManager's management page, and close itself when the receiver fires.
 * registReceiver runs before the page is opened, so a broadcast sent while the page is open
 * reaches the receiver. onFinish undoes the registration, closes the activity and reports
 * ACTION_OK with code 0.
 */
package com.xiaomi.mgp.sdk.plugins.protection.view;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.xiaomi.mgp.sdk.plugins.protection.RealnameManager;
import com.xiaomi.mgp.sdk.utils.ActionTransfor;
import com.xiaomi.mgp.sdk.utils.ResourceHelper;
import com.xiaomi.mgp.sdk.view.BaseView;

/**
 * Has no layout of its own, only a translucent background. It opens the player's real-name page and
 * waits for the local broadcast "ACTION_PROTECTION_REALNAME" or the page's return, then finishes
 * with ACTION_OK.
 */
public class ProtectionCommonViewB extends BaseView {

    /**
     * Fetched lazily on register and set back to null on unregister. A non-null value therefore
     * means the receiver is currently registered.
     */
    private LocalBroadcastManager lbm;

    //实名认证结果
    private BroadcastReceiver realnameResultReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            Log.i("MiGameSDK", "ProtectionCommonViewB realnameResultReceiver: " + action);
            // The filter holds only this action, but the name is still compared before finishing.
            if (TextUtils.equals(action, "ACTION_PROTECTION_REALNAME")) {
                ProtectionCommonViewB.this.onFinish();
            }
        }
    };

    public ProtectionCommonViewB(Activity context, Intent intent) {
        super(context, intent);
        initView(context);
    }

    private void openUserRealnameManagement(Activity context) {
        RealnameManager.getInstance().openRealnameManagementPage(context);
    }

    //init注册
    private void registReceiver() {
        // Unregistering first keeps a single registration even if registReceiver is called more
        // than once.
        unRegistReceiver();

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("ACTION_PROTECTION_REALNAME");

        if (lbm == null) {
            lbm = LocalBroadcastManager.getInstance(getContext());
        }
        lbm.registerReceiver(realnameResultReceiver, intentFilter);

        Log.i("MiGameSDK", "ProtectionCommonViewB registReceiver");
    }

    //init注销
    private void unRegistReceiver() {
        // The null check makes repeated calls, such as one from onFinish after an earlier
        // unregister, do nothing but log.
        if (lbm != null) {
            lbm.unregisterReceiver(realnameResultReceiver);
            lbm = null;
        }

        Log.i("MiGameSDK", "ProtectionCommonViewB unRegistReceiver");
    }

    public void initView(final Activity context) {
        setGravity(Gravity.CENTER);

        int resId = ResourceHelper.getIdentifier(context, "R.color.colorTranslucent");
        setBackgroundColor(getResources().getColor(resId));

        registReceiver();
        openUserRealnameManagement(context);
    }

    @Override
    public void onFinish() {
        // The order is base cleanup first, then dropping the receiver so a later broadcast cannot
        // call onFinish again, then closing the activity, and finally reporting ACTION_OK with
        // code 0.
        super.onFinish();
        unRegistReceiver();
        finishActivity(mContext);
        post_data_action(mContext, ActionTransfor.ActionResult.ACTION_OK, 0);
    }
}
