/*
 * Singleton hub that stores the activity given at setup and fans result events out to every
 * registered PFSdkListener. The activities call onLoginResult, onRegisterResult or onModifyResult.
 * Each wraps its loop over listeners in a Runnable posted to the main looper, so listeners always
 * run later on the UI thread and never inside the caller's stack. setupSdk must come first,
 * because the activities read preferences and resources through getContext.
 */
package com.xiaomi.mgp.sdk.platformsdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * PlatformSdk
 *
 */
public class PlatformSdk {

    private static PlatformSdk mInstance;

    private Context application;
    private Activity context;
    /**
     * Copy-on-write lists let a listener be added while a dispatch loop is iterating; each loop
     * works on the snapshot taken when it starts.
     */
    private List<PFSdkListener> sdkListeners = new CopyOnWriteArrayList<>();
    private List<PFActivityListener> activityListeners = new CopyOnWriteArrayList<>();

    private PlatformSdk() {
        sdkListeners = new CopyOnWriteArrayList<>();
        activityListeners = new CopyOnWriteArrayList<>();
    }

    /**
     * 获取PlatformSdk实例
     *
     * @return
     */
    public static PlatformSdk getInstance() {
        if (null == mInstance) {
            synchronized (PlatformSdk.class) {
                if (null == mInstance) {
                    mInstance = new PlatformSdk();
                }
            }
        }
        return mInstance;
    }

    //设计一个监听器内部接口，用来监听初始化、登陆、注册、修改密码
    public interface PFSdkListener {
        public void onInitCompleted(int code, String data);

        public void onLoginCompleted(int code, String uid, String sToken, String pToken, String name);

        public void onRegisterCompleted(int code, String data);

        public void onModifyCompleted(int code, String data);

    }

    public interface PFActivityListener {
        public void onActivityResult(int requestCode, int resultCode, Intent data);

        public void onStart();

        public void onResume();

        public void onPause();

        public void onStop();

        public void onDestroy();

        public void onSaveInstanceState(Bundle outState);

        public void onCreate();

    }


    public void setSdkListener(PFSdkListener listener) {
        // Duplicates are judged by equals, so the same instance is added once while a new
        // anonymous instance is always added; null is ignored.
        if (!sdkListeners.contains(listener) && listener != null) {
            sdkListeners.add(listener);
        }
    }

    // Activity 生命周期监听暂不注册
    public void setActivityListener(PFActivityListener listener) {
    }

    /**
     * 初始化
     *
     * @param activity
     */
    public void setupSdk(final Activity activity) {
        context = activity;
        // The same activity object is stored as both the application and the activity context, so
        // getApplication and getContext return the same object until a setter replaces one.
        application = activity;
        // Init always reports code 1 with a fixed message; setup has no failing path.
        onInitResult(1, "init platform sdk success");
    }


    public void onInitResult(final int code, final String desc) {
        // Listeners are read when the Runnable runs, not when this method is called, so a listener
        // added in between still gets the event.
        PlatformSdk.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                for (PFSdkListener listener : sdkListeners) {
                    listener.onInitCompleted(code, desc);
                }
            }
        });
    }

    public void onLoginResult(final int code, final String uid, final String sToken, final String pToken, final String name) {
        PlatformSdk.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                for (PFSdkListener listener : sdkListeners) {
                    listener.onLoginCompleted(code, uid, sToken, pToken, name);
                }
            }
        });
    }

    public void onModifyResult(final int code, final String desc) {
        PlatformSdk.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                for (PFSdkListener listener : sdkListeners) {
                    listener.onModifyCompleted(code, desc);
                }
            }
        });
    }

    public void onRegisterResult(final int code, final String desc) {
        PlatformSdk.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                for (PFSdkListener listener : sdkListeners) {
                    listener.onRegisterCompleted(code, desc);

                }

            }
        });

    }


    /**
     * Bound to the main looper when the singleton is built, which works from any thread because
     * getMainLooper does not need the calling thread to have a looper.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    /**
     * @param runnable
     * @brief 将接口触发的事件转移到主线程分发给应用层
     */
    public void runOnMainThread(Runnable runnable) {
        if (handler != null) {
            // post queues the Runnable even when the caller is already on the main thread, so
            // dispatch is always deferred.
            handler.post(runnable);
        } else if (context != null) {
            context.runOnUiThread(runnable);
        }
    }

    public Context getApplication() {
        return application;
    }

    public void setApplication(Context application) {
        this.application = application;
    }

    public Activity getContext() {
        return context;
    }

    public void setContext(Activity context) {
        this.context = context;
    }

}
