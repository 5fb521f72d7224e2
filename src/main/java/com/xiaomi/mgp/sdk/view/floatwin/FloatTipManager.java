/*
 * Shows a short text tip centered over the current activity's content view and removes it after a
 * delay. init binds an activity, discards any tip view built for an earlier one and measures the
 * content area. showFloat then builds the tip view lazily, adds it on the UI thread and schedules
 * dismissFloat through a main-looper handler. The isTipViewShow flag is shared by these paths:
 * while it is set, further shows are ignored, and dismissFloat only detaches the view when it is
 * set. Calls before init do nothing, because checkContext rejects the null activity.
 */
package com.xiaomi.mgp.sdk.view.floatwin;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.xiaomi.mgp.sdk.MiGameSdk;
import com.xiaomi.mgp.sdk.utils.ResourceHelper;

public class FloatTipManager {

    private FrameLayout mContentView;
    private View mRootView;     // activitiy的DecorView
    private Activity mActivity;
    private final FloatLayoutParams mFloatLayoutParams = new FloatLayoutParams();
    private FloatTipView mTipView;
    private boolean isTipViewShow = false;
    /**
     * Delay in milliseconds before the tip is removed; it is passed to postDelayed.
     */
    private int mDismissTime = 2000;
    /**
     * Bound to the main looper, so the delayed dismissal callback is posted to the main thread
     * whatever thread showed the tip.
     */
    private Handler mHandler;
    private int mHeight;
    private int mWidth;

    private static FloatTipManager sInstance;

    public FloatTipManager() {
        this.mHandler = new Handler(Looper.getMainLooper());
    }

    /**
     * Lazily creates one shared manager with double-checked locking; later calls return the same
     * object.
     */
    public static FloatTipManager getInstance() {
        if (sInstance == null) {
            synchronized (FloatTipManager.class) {
                if (sInstance == null) {
                    sInstance = new FloatTipManager();
                }
            }
        }
        return sInstance;
    }

    /**
     * Returns false for a null context or for an activity that is finishing or destroyed, so no
     * view is added to a dying window; any non-Activity context passes.
     */
    private boolean checkContext(Context context) {
        if (context == null)
            return false;

        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            if (activity.isFinishing()) {
                return false;
            }
            //android 4.2及以上有此方法
            if (Build.VERSION.SDK_INT >= 17) {
                if (activity.isDestroyed()) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Adds the child to the content view and raises it above its siblings; does nothing until init
     * has found a content view.
     */
    private void addView(View child) {
        if (child == null) {
            return;
        }
        if (mContentView != null) {
            mContentView.addView(child);
            child.bringToFront();
        }
    }

    /**
     * Takes the content view's current width and height as the screen size, and resolves the tip
     * size from two dimension resources into pixels. All four values land in the shared
     * mFloatLayoutParams, which an existing tip view reads on its next layout.
     */
    private void initParams() {
        int screenWidth = mContentView.getWidth();
        int screenHeight = mContentView.getHeight();
        int tipViewWidth = ResourceHelper.getIdentifier(MiGameSdk.getInstance().getApplication(), "R.dimen.migame_view_dimen_740");
        int tipViewHeight = ResourceHelper.getIdentifier(MiGameSdk.getInstance().getApplication(), "R.dimen.migame_view_dimen_120");
        mHeight = MiGameSdk.getInstance().getApplication().getResources().getDimensionPixelOffset(tipViewHeight);
        mWidth = MiGameSdk.getInstance().getApplication().getResources().getDimensionPixelOffset(tipViewWidth);
        mFloatLayoutParams.screenWidth = screenWidth;
        mFloatLayoutParams.screenHeight = screenHeight;

        mFloatLayoutParams.floatWidth = mWidth;
        mFloatLayoutParams.floatHeight = mHeight;
    }

    private void initView() {
        if (mTipView != null) {
            clearViewInParent(mTipView);
            isTipViewShow = false;
            // Rebuilt on the next show with the new activity as its context.
            mTipView = null;
        }
        // The content FrameLayout under the decor view is where the tip is attached.
        mRootView = mActivity.getWindow().getDecorView();
        mContentView = (FrameLayout) mRootView.findViewById(android.R.id.content);
    }

    public void init(Activity activity) {
        this.mActivity = activity;
        initView();
        initParams();
    }

    /**
     * Ignored while a tip is showing or the activity is gone; null or empty text leaves the
     * previous message in place, as setTipTextView skips it.
     */
    public void showFloat(final String text) {
        try {
            if (isTipViewShow) {
                return;
            }

            if (!checkContext(mActivity)) {
                return;
            }

            // The view is built once per init and keeps that activity as its context. Later calls
            // reuse it, and it holds mFloatLayoutParams by reference.
            if (mTipView == null) {
                initParams();
                mTipView = new FloatTipView(mActivity, mFloatLayoutParams);
            }
            mTipView.setTipTextView(text);
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Detaching first avoids the exception addView throws for a child that already
                    // has a parent.
                    clearViewInParent(mTipView);
                    addView(mTipView);
                    isTipViewShow = true;
                    delayDismissFloat();
                }
            });
        } catch (Throwable e) {
            // Any failure while showing is only printed, so callers never get an exception from
            // this method.
            e.printStackTrace();
        }
    }

    /**
     * Removal runs on the UI thread and is skipped when no tip is marked shown, so a delayed call
     * after an earlier dismissal does nothing.
     */
    public void dismissFloat() {
        if (!checkContext(mActivity)) {
            return;
        }
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (isTipViewShow) {
                    clearViewInParent(mTipView);
                    isTipViewShow = false;
                }
            }
        });
    }

    /**
     * 延迟消失
     */
    private void delayDismissFloat() {
        // Each show cancels the dismissal of an earlier show, so a new tip stays its full time.
        mHandler.removeCallbacksAndMessages(null);
        // After mDismissTime (2000 ms) dismissFloat runs, and it checks the activity again before
        // removing the tip.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                dismissFloat();
            }
        }, mDismissTime);
    }

    public boolean isFloatShow()  {
        return isTipViewShow;
    }

    /**
     * Detaches v from its parent ViewGroup if it has one; null or parentless views are left alone.
     */
    public static void clearViewInParent(View v) {
        if (v == null)
            return;
        if (v.getParent() == null) {
            return;
        }
        final ViewGroup vp = (ViewGroup) v.getParent();
        if (vp != null) {
            vp.removeView(v);
        }
    }
}
