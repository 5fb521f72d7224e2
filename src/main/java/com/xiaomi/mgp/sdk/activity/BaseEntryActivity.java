/*
 * Gives the SDK's entry activities one shared map from view key to view class, and a fixed
 * start-up order: the title bar is dropped, then the subclass builds its presenter, then its view.
 * Using the map and filling mSubview is left to subclasses.
 */
package com.xiaomi.mgp.sdk.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;

import com.xiaomi.mgp.sdk.utils.ViewsClassKey;
import com.xiaomi.mgp.sdk.view.BaseView;
import com.xiaomi.mgp.sdk.view.PaymentsView;
import com.xiaomi.mgp.sdk.view.UserAcquireView;
import com.xiaomi.mgp.sdk.view.UserLoginView;

import java.util.HashMap;
import java.util.Map;

/**
 * An activity that hosts one of the SDK's views, chosen by the ViewsClassKey extra.
 */
public abstract class BaseEntryActivity extends Activity {

    /**
     * Static, so every entry activity shares this one map; get returns null for a key that was
     * never put here.
     */
    protected static Map<String, Class<? extends BaseView>> contentViews = new HashMap<>();

    static {
        contentViews.put(ViewsClassKey.KEY_USER_LOGIN_VIEW, UserLoginView.class);
        contentViews.put(ViewsClassKey.KEY_USER_ACQUIRE_VIEW, UserAcquireView.class);
        contentViews.put(ViewsClassKey.KEY_PURCHASE_PAY_VIEW, PaymentsView.class);
    }

    protected BaseView mSubview;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Must run before any content is set, since requestWindowFeature throws once the window
        // has content.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        // Runs before initView, so a subclass's view setup can already use the presenter made
        // here.
        createPresenter();
        initView();
    }

    protected abstract void createPresenter();

    protected abstract void initView();
}
