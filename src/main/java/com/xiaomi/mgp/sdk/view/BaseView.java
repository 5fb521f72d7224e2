/*
 * Base for the SDK's activity-hosted views. It keeps the host Activity and the launching Intent,
 * and takes a DataAction from the intent's "action_bundle" extra so that subclasses can report a
 * result through ActionTransfor.
 */
package com.xiaomi.mgp.sdk.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.LinearLayout;

import com.xiaomi.mgp.sdk.utils.ActionTransfor;
import com.xiaomi.mgp.sdk.utils.DataAction;

public abstract class BaseView extends LinearLayout {
    protected Activity mContext;
    protected Intent mIntent;
    protected DataAction action;

    public BaseView(Activity context, Intent intent) {
        super(context);
        this.mContext = context;
        this.mIntent = intent;
        Bundle bundle = intent.getExtras();
        if (bundle != null) {
            Bundle action_bundle = bundle.getBundle("action_bundle");
            if (action_bundle != null) {
                this.action = action_bundle.getParcelable("action_request");
            }
        }
    }

    /**
     * Writes the result and error code onto the action from the intent and posts it; it does
     * nothing when the intent carried no action.
     */
    protected void post_data_action(Activity activity, ActionTransfor.ActionResult actionresult, int errcode) {
        if (this.action == null) {
            return;
        }

        this.action.result = actionresult;
        this.action.errcode = errcode;
        ActionTransfor.post_action_response(activity, this.action);
    }

    public static void finishActivity(Context context) {
        // context must be an Activity; any other Context throws ClassCastException on this cast.
        Activity activity = (Activity) context;
        activity.finish();
        activity.overridePendingTransition(0, 0);// 关闭转场动画
    }

    /**
     * Empty hook for subclasses to override.
     */
    public void onFinish() {
    }
}
