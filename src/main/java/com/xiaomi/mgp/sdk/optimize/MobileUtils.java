/*
 * Mobile-number login helpers with two paths. One reaches a MobileManager class only through
 * reflection, so the plugin may be absent, and adapts its OnMobileListener callbacks to
 * OnLoginUserCallback with a dynamic proxy. The other posts the mobile number and a verification
 * code, fetched first by requestVerifyCode, inside the extension of a login request. On success
 * that response is parsed into MiToken and delivered through UserProxy. Every login callback and
 * the posted login use channel 23.
 */
package com.xiaomi.mgp.sdk.optimize;

import android.app.Activity;
import android.util.Log;
import android.widget.Toast;

import com.xiaomi.mgp.sdk.MiGameSdk;
import com.xiaomi.mgp.sdk.constants.UrlPath;
import com.xiaomi.mgp.sdk.optimize.bean.MobileBean;
import com.xiaomi.mgp.sdk.plugins.login.MiGameUser;
import com.xiaomi.mgp.sdk.plugins.login.MiToken;
import com.xiaomi.mgp.sdk.plugins.login.OnLoginUserCallback;
import com.xiaomi.mgp.sdk.presenter.UserProxy;
import com.xiaomi.mgp.sdk.utils.HttpListener;
import com.xiaomi.mgp.sdk.utils.HttpSender;
import com.xiaomi.mgp.sdk.utils.SharedPreferencesUtil;
import com.xiaomi.mgp.sdk.utils.StampUtils;
import com.peldadex.sdk.analytics.Analytics;
import com.peldadex.sdk.bean.BeanFactory;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.Arrays;

import org.json.JSONObject;

public class MobileUtils {

    public static final String AREA_CODE_DEF = "86";
    /**
     * Values 23002 and 23003; mobile_vc is the last Analytics field for the verification-code
     * login.
     */
    public static final int mobile_sy = (23000 + 2);
    public static final int mobile_vc = (23000 + 3);

    /**
     * Handler behind the OnMobileListener proxy: every interface call lands in invoke, only
     * onMobileResult is acted on, and every call returns null.
     */
    private static class ProxyHandler implements InvocationHandler {

        private final OnLoginUserCallback callback;

        public ProxyHandler(OnLoginUserCallback callback) {
            this.callback = callback;
        }

        @Override
        public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
            Log.e("MiGameSDK", "invoke method->"+method.getName());
            Log.e("MiGameSDK", "invoke method args->"+ Arrays.toString(args));
            if(method.getName().equals("onMobileResult")) {
                // Expects an Integer code, a JSONObject and a String message, in that order.
                parseResult((Integer)args[0], (JSONObject)args[1], (String)args[2]);
            }
            return null;
        }

        /**
         * 510013 maps to cancel and 510012 to failure; any other code counts as success but is
         * only delivered when data is non-null, so another code with null data produces no
         * callback at all.
         */
        private void parseResult(int resultCode, JSONObject data, String msg) {
            if(resultCode == 510013) {
                if(callback != null) callback.onLoginUserCancel(23, resultCode);
            } else if(resultCode == 510012) {
                if(callback != null) callback.onLoginUserFailed(23, resultCode);
            } else {
                if(callback != null && data != null) callback.onLoginUserSuccess(23, resultCode, data);
            }
        }
    }

    /**
     * Calls MobileManager.getInstance().getMobile() reflectively; if the class or either method is
     * missing or a call throws, it returns MobileBean(-999) instead of null.
     */
    public static MobileBean acquireMobile() {
        try {
            Class mobileMgrClz = Class.forName("com.xiaomi.mgp.sdk.plugins.mobile.MobileManager");
            Method instanceM = mobileMgrClz.getDeclaredMethod("getInstance");
            // getInstance is static, so reflection ignores the receiver passed here.
            Object instance = instanceM.invoke(mobileMgrClz);
            Method getMobileM = mobileMgrClz.getDeclaredMethod("getMobile");
            Object data =  getMobileM.invoke(instance);
            return (MobileBean) data;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return new MobileBean(-999);
    }

    /**
     * Calls login(Activity, OnMobileListener) reflectively with a proxy that forwards results to
     * callback. Any exception, whether from a missing plugin or one thrown inside login, reports
     * onLoginUserFailed with 510010.
     */
    public static void requestMobileUser(Activity context, OnLoginUserCallback callback) {
        try {
            Class mobileMgrClz = Class.forName("com.xiaomi.mgp.sdk.plugins.mobile.MobileManager");
            Method instanceM = mobileMgrClz.getDeclaredMethod("getInstance");
            Object instance = instanceM.invoke(mobileMgrClz);

            Class onMobileClz = Class.forName("com.xiaomi.mgp.sdk.plugins.mobile.OnMobileListener");
            Method loginM = mobileMgrClz.getDeclaredMethod("login", Activity.class, onMobileClz);
            // The proxy uses the listener interface's own class loader, so it implements the same
            // interface type that login was looked up with.
            Object obj = Proxy.newProxyInstance(onMobileClz.getClassLoader(),
                    new Class<?>[]{onMobileClz}, new ProxyHandler(callback));
            loginM.invoke(instance, context, obj);
        } catch (Exception e) {
            e.printStackTrace();
            if(callback != null) callback.onLoginUserFailed(23, 510010);
            Log.e("MiGameSDK", "Mobile login failed for unsupport");
        }
    }

    /**
     * Puts areaCode, mobile, verifyCode and loginType into the extension and posts it through
     * getMobileUserData on channel 23. On success the mobile number is saved, the response is
     * parsed into MiToken, listener gets the JSON and UserProxy gets the user, in that order. On
     * failure an error toast is shown before listener is told.
     */
    public static void requestMobileUser(final Activity context, final String mobile, final String verifyCode, final LoginManager.OnAuthListener listener) {
        Log.i("MiGameSDK", "start acquire user with mobile and verify code");
        Analytics.track(BeanFactory.createLogin("165.63.3.1.2485", 23));
        JSONObject extensionObj = new JSONObject();
        try {
            extensionObj.put("areaCode",AREA_CODE_DEF);
            extensionObj.put("mobile",mobile);
            extensionObj.put("verifyCode",verifyCode);
            extensionObj.put("loginType", "mgpmobile");
            // token and accessToken are sent as empty strings for this login type.
            extensionObj.put("token","");
            extensionObj.put("accessToken", "");
        } catch (Exception e) {
            e.printStackTrace();
        }

        getMobileUserData(23, extensionObj, new HttpListener() {
            @Override
            public void onSuccess(int code, JSONObject jsonObject, String msg) {
                Analytics.track(BeanFactory.createLogin("165.63.7.1.7846", 0, "", 23, mobile_vc));

                // The number is saved to preferences only after a successful login.
                SharedPreferencesUtil.getInstance().saveString("mobile", mobile);
                MiGameUser miGameUser = new MiGameUser(23, jsonObject);
                MiToken.parse(jsonObject);

                if (null != listener) {
                    listener.onResult(true, jsonObject.toString());
                }
                UserProxy.getInstance().deliverUserResult(51001, 510011, miGameUser);
            }

            @Override
            public void onFailed(int errorCode, String msg) {
                Analytics.track(BeanFactory.createLogin("165.63.7.1.7846", 1, "", 23, mobile_vc));
                Analytics.track(BeanFactory.createLogin("165.63.3.1.2486", 1, 51002, 23));
                showErrorTips(context, errorCode);
                if (null != listener) {
                    listener.onResult(false, msg);
                }
            }
        });
    }

    /**
     * 2005 and 2006 get their own verification-code messages; every other errorCode gets the
     * generic retry text. The toast is posted through runOnMainThread.
     */
    private static void showErrorTips(final Activity context, final int code) {
        MiGameSdk.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                if(code == 2005) {
                    Toast.makeText(context, "验证码已过期,请重新获取", Toast.LENGTH_SHORT).show();
                } else if(code == 2006) {
                    Toast.makeText(context, "验证码不匹配,请输入正确的验证码或手机号", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(context, "验证码输入错误,请重试", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Asks the server for a code for mobile; unlike the login post, no timestamp is added. On
     * success the listener gets a JSON string with isSuc, mobile and the returned verifyCode. If
     * verifyCode is absent, getString throws before any put, so the listener still gets true with
     * "{}".
     */
    public static void requestVerifyCode(final String mobile, final LoginManager.OnAcquireListener listener) {
        long appId = MiGameSdk.getInstance().getSdkConfigurations().getLong("appid");

        JSONObject postJson = new JSONObject();
        try {
            postJson.put("appid", appId);
            postJson.put("mobile", mobile);
            postJson.put("areaCode", AREA_CODE_DEF);
            // The nonce is derived from the login URL while the post goes to the verify-code URL.
            postJson.put("nonce", StampUtils.randstamp(UrlPath.getInstance().login()));
        } catch (Exception e) {
            e.printStackTrace();
        }
        HttpSender.sendAsyncPost(UrlPath.getInstance().getVerifyCode(), postJson, new HttpListener() {
            @Override
            public void onSuccess(int code, JSONObject jsonObject, String message) {
                JSONObject obj = new JSONObject();
                try {
                    String verifyCode = jsonObject.getString("verifyCode");
                    obj.put("isSuc",true);
                    obj.put("mobile",mobile);
                    obj.put("verifyCode",verifyCode);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                Log.i("MiGameSDK", "acquire verify code success");
                if (null != listener) {
                    listener.onResult(true, code, "" + obj.toString());
                }
            }

            @Override
            public void onFailed(int errorCode, String msg) {
                Log.i("MiGameSDK", "acquire verify code failed");
                if (null != listener) {
                   // Failure passes an empty string rather than JSON, so callers must check the
                   // boolean before parsing.
                   listener.onResult(false, errorCode, "");
                }
            }
        });

    }

    /**
     * Wraps data as extension in the common login envelope (appid, channel, empty userName,
     * timestamp, nonce) and passes listener straight to HttpSender, so it receives the raw request
     * callbacks.
     */
    private static void getMobileUserData(int channelId, final JSONObject data, final HttpListener listener) {
        long appid = MiGameSdk.getInstance().getSdkConfigurations().getLong("appid");

        JSONObject postJson = new JSONObject();
        try {
            postJson.put("appid", appid);
            postJson.put("channelId", channelId);
            postJson.put("userName", "");
            postJson.put("timestamp", StampUtils.timestamp());
            postJson.put("nonce", StampUtils.randstamp(UrlPath.getInstance().login()));
            postJson.put("extension", data);

        } catch (Exception e) {
            e.printStackTrace();
        }
        HttpSender.sendAsyncPost(UrlPath.getInstance().login(), postJson, listener);
    }
}
