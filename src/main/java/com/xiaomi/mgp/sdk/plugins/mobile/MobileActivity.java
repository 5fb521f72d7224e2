/*
 * Activity the SDK starts for a result. It carries a MobileBean in its intent and shows
 * MobileLoginView, which reads that intent. Leaving with back reports a cancel of the SMS-code
 * sign-in to MobileManager before the activity finishes.
 */
package com.xiaomi.mgp.sdk.plugins.mobile;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;

import com.xiaomi.mgp.sdk.optimize.bean.MobileBean;
import com.xiaomi.mgp.sdk.plugins.mobile.constant.MobileType;
import com.xiaomi.mgp.sdk.plugins.mobile.views.MobileLoginView;

/**
 * The SDK's phone sign-in screen: hosts MobileLoginView for the device's phone information. Back
 * is a cancel.
 */
public class MobileActivity extends Activity {

    /**
     * The caller's onActivityResult tells this screen's result apart by this code.
     */
    public static final int REQUEST_CODE = 23001;

    public static void startActivityForResult(Activity activity, MobileBean bean) {
        Intent intent = new Intent(activity, MobileActivity.class);
        // MobileLoginView gets the whole intent and reads the bean back under this key.
        intent.putExtra("m_info_bean", bean);
        activity.startActivityForResult(intent, REQUEST_CODE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Has to come before the content is set, or Android refuses the window feature.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(new MobileLoginView(this, getIntent()));
    }

    @Override
    public void onBackPressed() {
        // Called before super so the manager hears the cancel before the activity finishes. It is
        // always reported as the verfiyCode type, whatever panel was showing.
        MobileManager.getInstance().onGetMobileInfoCancel(MobileType.verfiyCode);
        super.onBackPressed();
    }
}
