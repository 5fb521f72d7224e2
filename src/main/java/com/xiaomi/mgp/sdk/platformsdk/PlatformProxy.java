/*
 * Gives the host app one singleton entry point to the platform account flows. init hands the
 * activity to PlatformSdk and registers a forwarder that relays its init, login, register and
 * password-change events to an IPlatformListener. login, register and modify each open the
 * matching full-screen activity with a "type" extra. Those activities report their outcome back
 * through PlatformSdk, so results reach the app only through the listener given to init. init must
 * run before modify, because modify launches from the activity PlatformSdk stored.
 */
package com.xiaomi.mgp.sdk.platformsdk;

import android.app.Activity;
import android.content.Intent;

import com.xiaomi.mgp.sdk.platformsdk.activity.PFLoginActivity;
import com.xiaomi.mgp.sdk.platformsdk.activity.PFModifyActivity;
import com.xiaomi.mgp.sdk.platformsdk.activity.PFRegisterActivity;

/**
 * PlatformProxy
 *
 * @brief 代理入口
 */
public class PlatformProxy {

    /**
     * Last activity passed to init, login, register or modify; login and register launch from it.
     */
    private Activity mContext;
    private static PlatformProxy mInstance;

    public static PlatformProxy getInstance() {
        if (mInstance == null) {
            synchronized (PlatformProxy.class) {
                if (mInstance == null) {
                    mInstance = new PlatformProxy();
                }
            }
        }
        return mInstance;
    }

    /**
     * 初始化sdk，设置监听器
     *
     * @param activity 上下文
     * @param listener 监听器
     */
    public void init(final Activity activity, final IPlatformListener listener) {
        // setupSdk posts its init result to the main looper instead of calling listeners directly.
        // When init runs on the main thread, that posted dispatch runs after the forwarder below
        // has been added, so the app still receives onPlatformInitResult.
        PlatformSdk.getInstance().setupSdk(activity);
        mContext = PlatformSdk.getInstance().getContext();

        // SDK 回调监听
        PlatformSdk.getInstance().setSdkListener(new PlatformSdk.PFSdkListener() {
            @Override
            public void onInitCompleted(int code, String desc) {
                // A null listener is accepted; events are then dropped here.
                if (listener != null) {
                    listener.onPlatformInitResult(code, desc);
                }
            }

            @Override
            public void onLoginCompleted(int code, String uid, String sToken, String pToken, String name) {
                if (listener != null) {
                    listener.onPlatformLoginResult(code, uid, sToken, pToken, name);
                }
            }

            @Override
            public void onRegisterCompleted(int code, String desc) {
                if (listener != null) {
                    listener.onPlatformRegisterResult(code, desc);
                }

            }

            @Override
            public void onModifyCompleted(int code, String desc) {
                if (listener != null) {
                    listener.onPlatformModifyResult(code, desc);
                }
            }
        });
    }

    public interface IPlatformListener {
        /**
         * 初始化回调
         *
         * @param code 状态码
         * @param desc 描述
         */
        public void onPlatformInitResult(int code, String desc);

        /**
         * 登录回调
         *
         * @param code   状态码
         * @param uid    平台内部uid
         * @param sToken uid对应token
         * @param pToken 平台token
         * @param name   昵称
         */
        public void onPlatformLoginResult(int code, String uid, String sToken, String pToken, String name);

        /**
         * 注册回调
         *
         * @param code 状态码
         * @param desc 描述
         */
        public void onPlatformRegisterResult(int code, String desc);

        /**
         * 修改密码回调
         *
         * @param code 状态码
         * @param desc 描述
         */
        public void onPlatformModifyResult(int code, String desc);
    }

    /**
     * 登录
     *
     * @param activity 上下文
     */
    public void login(Activity activity) {
        mContext = activity;
        Intent intent = new Intent(mContext, PFLoginActivity.class);
        intent.putExtra("type", "login");
        intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        mContext.startActivity(intent);
    }

    /**
     * 修改密码
     *
     * @param activity 上下文
     */
    public void modify(Activity activity) {
        mContext = activity;
        // Unlike login and register, this launches from the activity stored by
        // PlatformSdk.setupSdk, not from the one passed in, which is only remembered in mContext.
        Intent intent = new Intent(PlatformSdk.getInstance().getContext(), PFModifyActivity.class);
        intent.putExtra("type", "modify");
        intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        PlatformSdk.getInstance().getContext().startActivity(intent);
    }

    /**
     * 注册
     *
     * @param activity 上下文
     */
    public void register(Activity activity) {
        mContext = activity;
        Intent intent = new Intent(mContext, PFRegisterActivity.class);
        intent.putExtra("type", "register");
        intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        mContext.startActivity(intent);
    }

}
