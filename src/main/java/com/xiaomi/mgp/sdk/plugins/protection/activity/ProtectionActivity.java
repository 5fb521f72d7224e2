/*
 * Hosts one of several protection or visitor screens, chosen by the class key in the launching
 * intent and built by reflection, and relays results from activities these screens start. initView
 * looks the key up in a fixed table and finishes when the key is empty or unknown; onNewIntent
 * repeats this for a reused activity. onActivityResult lets the common B view finish after request
 * 8500 and forwards visitor results of request 51804 to MiGameSdk.
 */
package com.xiaomi.mgp.sdk.plugins.protection.activity;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;

import com.xiaomi.mgp.sdk.MiGameSdk;
import com.xiaomi.mgp.sdk.activity.BaseEntryActivity;
import com.xiaomi.mgp.sdk.plugins.login.MiGameUser;
import com.xiaomi.mgp.sdk.plugins.protection.view.ProtectionCommonView;
import com.xiaomi.mgp.sdk.plugins.protection.view.ProtectionCommonViewB;
import com.xiaomi.mgp.sdk.plugins.protection.view.ProtectionRegisterView;
import com.xiaomi.mgp.sdk.plugins.protection.view.ProtectionVisitorView;
import com.xiaomi.mgp.sdk.plugins.view.VisitorView;
import com.xiaomi.mgp.sdk.utils.ViewsClassKey;
import com.xiaomi.mgp.sdk.view.BaseView;

import java.lang.reflect.Constructor;
import java.util.HashMap;

public class ProtectionActivity extends BaseEntryActivity {
    /**
     * Key-to-view table; each class needs a public constructor taking Activity and Intent, or
     * building the view fails.
     */
    private static HashMap<String, Class<?>> contentViews = new HashMap<>();

    static {
        contentViews.put(ViewsClassKey.KEY_USER_VISITOR_VIEW, VisitorView.class);
        contentViews.put(ViewsClassKey.KEY_PROTECTION_VISITOR, ProtectionVisitorView.class);
        contentViews.put(ViewsClassKey.KEY_PROTECTION_REGISTER, ProtectionRegisterView.class);
        contentViews.put(ViewsClassKey.KEY_PROTECTION_COMMON, ProtectionCommonView.class);
        contentViews.put(ViewsClassKey.KEY_PROTECTION_COMMON_B, ProtectionCommonViewB.class);
    }

    private String classKey;

    @Override
    protected void createPresenter() {
        Log.e("MiGameSDK", " ProtectionActivity createPresenter");
    }

    @Override
    protected void initView() {
        classKey = getIntent().getStringExtra(ViewsClassKey.CLASS_KEY);

        if (TextUtils.isEmpty(classKey)) {
            this.finish();
            return;
        }

        // Cleared first so a failed build does not leave the previous view in place.
        mSubview = null;
        Class<?> klass = contentViews.get(classKey);
        if (klass == null) {
            this.finish();
            return;
        }

        // A missing constructor or a failing constructor is only logged, leaving mSubview null
        // when it is passed to setContentView.
        try {
            Constructor<?> constructor = klass.getConstructor(Activity.class, Intent.class);
            mSubview = (BaseView) constructor.newInstance(this, getIntent());
        } catch (Exception e) {
            e.printStackTrace();
        }
        setContentView(mSubview);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.e("MiGameSDK", "有关于防沉迷界面的数据回调，可在此处理");
        // 8500 matters only while the common B view is shown; it then lets that view finish.
        if (requestCode == 8500) {

            Log.e("MiGameSDK", "ProtectionActivity onActivityResult requestCode = USER_RN_MANAGEMENT_REQUEST");

            if (TextUtils.equals(classKey,ViewsClassKey.KEY_PROTECTION_COMMON_B) && mSubview != null) {
                mSubview.onFinish();
            }

        } else if (requestCode == 51804) {
            if (data == null) {
                return;
            }
            // -1 marks a missing code and is ignored.
            int callResponseCode = data.getIntExtra("code", -1);
            if (callResponseCode == -1) {
                return;
            }
            // 50001 passes the returned user on and closes this screen; 50002 and 50003 report
            // with no user and keep the screen open; the code is passed as both arguments.
            switch (callResponseCode) {
                case 50001:
                    MiGameUser user = (MiGameUser) data.getSerializableExtra("data");
                    MiGameSdk.getInstance().onVisitorAcquireUserCompleted(callResponseCode, callResponseCode, user);
                    this.finish();
                    break;
                case 50002:
                case 50003:
                    MiGameSdk.getInstance().onVisitorAcquireUserCompleted(callResponseCode, callResponseCode, null);
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        Log.d("MiGameSDK", "ProtectionActivity onKeyDown-->" + keyCode);
        // Back is not passed to the base class's onKeyDown.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // The new intent is stored first so initView reads its class key rather than the old one.
        setIntent(intent);
        initView();
    }
}
