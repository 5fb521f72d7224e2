/*
 * Wraps OneKeyLoginManager for carrier-based phone lookup and one-key login, behind a lazily
 * created singleton. init starts the SDK, and its callback sets isInit. getMobile and
 * getMobileInfo each start a prefetch and block on a latch that the phone-info listener counts
 * down. They then return the shared mBean or a -999 placeholder. The latch and mBean are fields
 * shared between the waiting thread and the listener thread. login forwards the auth result to an
 * OnMobileListener as 510011 with an enriched JSON object, or as 510012 with no JSON.
 */
package com.xiaomi.mgp.sdk.plugins.mobile.thirds;

import android.content.Context;
import android.util.Log;

import com.chuanglan.shanyan_sdk.OneKeyLoginManager;
import com.chuanglan.shanyan_sdk.listener.GetPhoneInfoListener;
import com.chuanglan.shanyan_sdk.listener.InitListener;
import com.chuanglan.shanyan_sdk.listener.LoginAuthListener;
import com.xiaomi.mgp.sdk.optimize.bean.MobileBean;
import com.xiaomi.mgp.sdk.plugins.mobile.OnMobileListener;
import com.xiaomi.mgp.sdk.plugins.mobile.constant.MobileType;
import com.xiaomi.mgp.sdk.utils.SdkUtils;
import com.peldadex.sdk.analytics.Analytics;
import com.peldadex.sdk.bean.BeanFactory;

import java.lang.ref.WeakReference;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

/**
 * 获取手机号码、一键登录
 */
public class SYOauthMobile {

    /**
     * Set by init and login; prefetchMobile reads the application context from it, so one of them
     * must run first.
     */
    private WeakReference<Context> mContextWeakRef;
    private CountDownLatch countDownLatch;
    private static final int CODE_INIT_SUC = 1022;
    /**
     * Same value as CODE_INIT_SUC; the init and phone-info callbacks both signal success with
     * 1022.
     */
    private static final int CODE_PREF_SUC = 1022;
    private static final int TypeCode = 23002;
    private static final int CODE_AUTH_SUC = 1000;
    /**
     * Last phone info built by a prefetch; it is never cleared, so a later failed or slow prefetch
     * leaves the earlier bean in place.
     */
    private MobileBean mBean;
    private boolean isInit = false;

    public static SYOauthMobile getInstance() {
        return Holder.mInstance;
    }

    private static class Holder {
        private final static SYOauthMobile mInstance = new SYOauthMobile();
    }

    public MobileBean getMobileInfo() {
        ExecutorService threadPool = SdkUtils.getThreadPool();
        Future<MobileBean> task = threadPool.submit(new InfoHandler());
        MobileBean value = null;
        try {
            // Blocks the caller until InfoHandler finishes, which takes up to its 3-second wait
            // plus any queueing in the pool.
            value = task.get();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Only an exception from the task leaves value null, because InfoHandler itself never
        // returns null.
        return value == null ? new MobileBean(-999) : value;
    }

    /**
     * 初始化SDK
     */
    public void init(Context context, String appId, String appKey) {
        mContextWeakRef = new WeakReference<>(context);
        OneKeyLoginManager.getInstance().init(context, appId, sy_init_listener);
    }

    /**
     * 获取手机信息
     */
    public MobileBean getMobile() {
        // isInit turns true only when the init callback reports 1022, and until then no prefetch
        // is attempted; getMobileInfo has no such check.
        if (!isInit) return new MobileBean(-999);
        // A fresh latch per call; the prefetch listener counts it down once, then clears the field,
        // so the wait uses this call's own reference.
        CountDownLatch latch = countDownLatch = new CountDownLatch(1);
        prefetchMobile();
        try {
            Log.e("MiGameSDK", "sy get phone info wait");
            // The await result is ignored: after a 5-second timeout the method still returns
            // mBean, which may hold data from an earlier call.
            latch.await(5, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        return mBean != null ? mBean : new MobileBean(-999);
    }

    /**
     * 一键登录
     */
    public void login(Context context, OnMobileListener listener) {
        mContextWeakRef = new WeakReference<>(context);
        OneKeyLoginManager.getInstance().loginAuth(new LoginAuthListener() {
            @Override
            public void getLoginTokenStatus(int number, String result) {
                JSONObject jsonObject = null;
                // On 1000 the SDK result is parsed, loginType is set and four more fields are
                // added as empty strings. If parsing fails, jsonObject stays null but success is
                // still reported.
                if (number == CODE_AUTH_SUC) {
                    try {
                        jsonObject = new JSONObject(result);
                        jsonObject.put("loginType", "flashMobile");
                        jsonObject.put("accessToken", "");
                        jsonObject.put("mobile", "");
                        jsonObject.put("verifyCode", "");
                        jsonObject.put("areaCode", "");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // 510011 is the code LoginViewPresenter's handler treats as success.
                    if (listener != null)
                        listener.onMobileResult(510011, jsonObject, "success");
                    Analytics.track(BeanFactory.createLogin("165.63.7.1.7845", 0, "", 23, TypeCode));
                } else {
                    // Any number other than 1000 becomes 510012 with no JSON and an empty message.
                    if (listener != null)
                        listener.onMobileResult(510012, null, "");
                }
            }
        });
    }

    private final InitListener sy_init_listener = new InitListener() {
        @Override
        public void getInitStatus(int number, String result) {
            Log.i("MiGameSDK", "sy get init result code:" + number + "  mesg:" + result);
            // A failed init is only logged; isInit stays false, so getMobile keeps returning the
            // -999 bean without prefetching.
            if (number == CODE_INIT_SUC)
                isInit = true;
        }
    };

    private void prefetchMobile() {
        // Clears the SDK's cache through the stored context's application context before each
        // request. The answer arrives later in sy_get_listener.
        OneKeyLoginManager.getInstance().clearScripCache(mContextWeakRef.get().getApplicationContext());
        OneKeyLoginManager.getInstance().getPhoneInfo(sy_get_listener);
    }

    private final GetPhoneInfoListener sy_get_listener = new GetPhoneInfoListener() {
        @Override
        public void getPhoneInfoStatus(int number, String result) {
            Log.i("MiGameSDK", "prefetch phone info code->" + number);
            // On 1022 the JSON's number, telecom and protocolUrl fill a new bean of the
            // shanyanAuth type code, with telecom mapped through OauthUtils, so an unknown carrier
            // key gets the placeholder text. A parse error keeps the old mBean but still tracks a
            // status-0 event.
            if (number == CODE_PREF_SUC) {
                try {
                    JSONObject object = new JSONObject(result);
                    mBean = new MobileBean.Builder(MobileType.shanyanAuth.getCode())
                            .setAvailable(true)
                            .setMobile(object.optString("number"))
                            .setTelecom(OauthUtils.getTelecom(object.optString("telecom")))
                            .setProtocolName(OauthUtils.getProtocol(object.optString("telecom")))
                            .setProtocolUrl(object.optString("protocolUrl"))
                            .build();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                Analytics.track(BeanFactory.createLogin("165.63.7.1.7844", 0, "", 23, TypeCode));
            } else {
                Analytics.track(BeanFactory.createLogin("165.63.7.1.7844", 1, "", 23, TypeCode));
            }
            // Counts a latch down at most once and clears the field, so a late or repeated
            // callback does nothing and the next caller creates a fresh latch.
            if (countDownLatch != null) {
                countDownLatch.countDown();
                countDownLatch = null;
            }
        }
    };

    private class InfoHandler implements Callable<MobileBean> {
        @Override
        public MobileBean call() throws Exception {
            // Reuses a latch left by getMobile, otherwise makes one before the prefetch starts, then
            // waits up to 3 seconds.
            if (countDownLatch == null) countDownLatch = new CountDownLatch(1);
            CountDownLatch latch = countDownLatch;
            prefetchMobile();
            // As in getMobile, a timeout is not distinguished from a completed prefetch.
            latch.await(3000, TimeUnit.MILLISECONDS);
            // After a timeout with no data, the -999 placeholder stays in mBean and is returned by
            // later calls until a prefetch succeeds.
            if (mBean == null) mBean = new MobileBean(-999);
            return mBean;
        }
    }
}
