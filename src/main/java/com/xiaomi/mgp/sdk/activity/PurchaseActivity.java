/*
 * Hosts one content view chosen by a string key from the launching intent. initView looks the key
 * up in the inherited contentViews map, builds that view class by reflection with this activity
 * and its intent, and shows it. A back key press closes the screen and reports a fixed code to the
 * SDK singleton's payment-completion callback.
 */
package com.xiaomi.mgp.sdk.activity;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;

import com.xiaomi.mgp.sdk.MiGameSdk;
import com.xiaomi.mgp.sdk.utils.ViewsClassKey;
import com.xiaomi.mgp.sdk.view.BaseView;

import java.lang.reflect.InvocationTargetException;

public class PurchaseActivity extends BaseEntryActivity {

    /**
     * Public name of an intent extra; nothing in this class reads it.
     */
    public static final String EXTRA_ORDER_DATA = "EXTRA_ORDER_DATA";

    @Override
    protected void createPresenter() {
        Log.e("MiGameSDK", "createPresenter");
    }

    @Override
    protected void initView() {
        String key = getIntent().getStringExtra(ViewsClassKey.CLASS_KEY);
        // A missing or empty key, or a key with no registered class, ends the activity before any
        // view is built.
        if (TextUtils.isEmpty(key)) {
            finish();
        } else {
            mSubview = null;
            Class<? extends BaseView> clz = contentViews.get(key);
            if (clz == null) {
                finish();
                return;
            }
            try {
                // The view class must have a public (Activity, Intent) constructor. If it doesn't,
                // or construction throws, the exception is only printed and mSubview stays null.
                mSubview = clz.getConstructor(Activity.class, Intent.class).newInstance(this, getIntent());
            } catch (InstantiationException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            }
            setContentView(mSubview);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        Log.d("MiGameSDK", "UserActivity onKeyDown-->" + keyCode);
        // Back reports the close with 52003, -1 and no data, then still hands the event to the
        // superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            MiGameSdk.getInstance().onPayCompleted(52003, -1, null);
        }
        return super.onKeyDown(keyCode, event);
    }
}
