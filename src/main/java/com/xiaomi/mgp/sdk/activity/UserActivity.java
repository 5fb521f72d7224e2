/*
 * Hosts one view picked by a string key from the launching intent and built by reflection from the
 * inherited contentViews map. Back handling depends on that view. Unless it is a UserLoginView,
 * the back key finishes the activity, reports a fixed code to the SDK singleton's login-auth
 * callback and consumes the event. For a login view the key is left alone.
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
import com.xiaomi.mgp.sdk.view.UserLoginView;

import java.lang.reflect.InvocationTargetException;

public class UserActivity extends BaseEntryActivity {
    /**
     * Stays true unless initView built a UserLoginView; onKeyDown reads it to decide whether to
     * intercept back.
     */
    private boolean needBackListener = true;

    @Override
    protected void createPresenter() {
        Log.e("MiGameSDK", "UserActivity createPresenter");
    }

    @Override
    protected void initView() {
        String key = getIntent().getStringExtra(ViewsClassKey.CLASS_KEY);

        // A missing or empty key, or a key with no registered class, ends the activity with no
        // view.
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
                // Needs a public (Activity, Intent) constructor. On failure the exception is
                // printed and mSubview remains null, which leaves needBackListener true.
                mSubview = clz.getConstructor(Activity.class,
                        Intent.class).newInstance(this,
                        getIntent());
            } catch (InstantiationException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            }

            if (mSubview instanceof UserLoginView) {
                needBackListener = false;
            }
            setContentView(mSubview);
        }
    }

    @Override
    public void onBackPressed() {
        Log.d("MiGameSDK", "UserActivity onBackPressed");
        super.onBackPressed();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        Log.d("MiGameSDK", "UserActivity onKeyDown-->" + keyCode);
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // For a login view this returns false without calling super, so neither the
            // finish-and-callback below nor the superclass's back handling runs here.
            if (!needBackListener) {
                return false;
            }
            finish();
            // Both code arguments are 51003, with no data. Returning true consumes the key, so
            // super never sees it.
            MiGameSdk.getInstance().onLoginAuthFinished(51003, 51003, null);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
