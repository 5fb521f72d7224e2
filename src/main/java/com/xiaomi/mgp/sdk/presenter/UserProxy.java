/*
 * Coordinates user login for the SDK. It chooses between auto-login with a stored refresh token, a
 * direct channel-25 login, or the login activity, drives channel plugins through UserLoginHandler
 * and fetchLoginData, and funnels results into deliverUserResult. Results that need the loading
 * screen go through MyHandler, which shows a loading fragment, waits about 2.25 seconds, reports
 * to onLoginAuthFinished, then dismisses the fragment 250 ms later. The singleton's
 * mLoadingFragment and myHandler are shared by these steps. myHandler only exists after init's
 * posted runnable has run on the main thread, so init must come before any login call that reaches
 * the handler.
 */
package com.xiaomi.mgp.sdk.presenter;

import android.app.Activity;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.xiaomi.mgp.sdk.MiGameSdk;
import com.xiaomi.mgp.sdk.SDKConfigurations;
import com.xiaomi.mgp.sdk.activity.UserActivity;
import com.xiaomi.mgp.sdk.activity.UserCenterActivity;
import com.xiaomi.mgp.sdk.constants.Constants;
import com.xiaomi.mgp.sdk.constants.UrlPath;
import com.xiaomi.mgp.sdk.fragment.UserLoadingFragment;
import com.xiaomi.mgp.sdk.listener.LoginDataListener;
import com.xiaomi.mgp.sdk.manager.UserDataManager;
import com.xiaomi.mgp.sdk.optimize.LoginManager;
import com.xiaomi.mgp.sdk.plugins.login.IUser;
import com.xiaomi.mgp.sdk.plugins.login.MiGameUser;
import com.xiaomi.mgp.sdk.plugins.login.MiToken;
import com.xiaomi.mgp.sdk.plugins.login.OnLoginUserCallback;
import com.xiaomi.mgp.sdk.plugins.login.VisitorID;
import com.xiaomi.mgp.sdk.utils.ResourceHelper;
import com.xiaomi.mgp.sdk.utils.SharedPreferencesUtil;
import com.xiaomi.mgp.sdk.utils.SignUtils;
import com.xiaomi.mgp.sdk.utils.StampUtils;
import com.xiaomi.mgp.sdk.utils.ViewsClassKey;
import com.peldadex.sdk.analytics.Analytics;
import com.peldadex.sdk.bean.BeanFactory;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class UserProxy {

    /**
     * Loading dialog shown while a queued result waits. It is created lazily in showLoading and
     * set back to null whenever it is dismissed, so the next showLoading builds a fresh one.
     */
    private UserLoadingFragment mLoadingFragment;

    /**
     * Created on the main thread by init and null until then, so deliverUserResult,
     * deliverUserChangeMessage and the auto-login network-failure branch depend on init having run
     * first.
     */
    private MyHandler myHandler;

    /**
     * Message codes for MyHandler: WAIT starts the loading screen, FINAL reports the result after
     * the delay, CHANGE abandons a pending result and reopens the login screen, and LOADING_FINISH
     * dismisses the fragment.
     */
    private static final int MSG_WAIT_RESULT = 10010;
    private static final int MSG_CHANGE_RESULT = 10020;
    private static final int MSG_FINAL_RESULT = 10030;
    private static final int MSG_LOADING_FINISH = 10031;


    private boolean isQuite = false;

    /**
     * Callback through which channel logins report back. channelId identifies the plugin, userCode
     * is the overall outcome (51001 on the success paths here, 51002 on failures, 51003 on cancel)
     * and code is the finer result code.
     */
    public interface OnUserLoginListener {
        public void onUserLoginSuccess(int channelId, int userCode, int code, MiGameUser miGameUser);

        public void onUserLoginCancel(int channelId, int userCode, int code);

        public void onUserLoginFailed(int channelId, int userCode, int code);
    }

    /**
     * Runs the delayed reporting sequence on the thread it was created on. Because dispatchMessage
     * is overridden, every message is handled here first; only unknown codes fall through to the
     * default handling.
     */
    class MyHandler extends Handler {
        @Override
        public void dispatchMessage(Message msg) {
            switch (msg.what) {
                case MSG_WAIT_RESULT:
                    // If another MSG_WAIT_RESULT is still in the queue, this one is dropped
                    // without showing loading or scheduling a result, so only the queued one
                    // proceeds.
                    if (myHandler.hasMessages(MSG_WAIT_RESULT)) {
                        Log.e("MiGameSDK", "Login message is processing please wait for result");
                        return;
                    }
                    showLoading();
                    // Holds the result for 50 * 45 = 2250 ms while the loading fragment shows,
                    // carrying userCode, code and the user unchanged into MSG_FINAL_RESULT.
                    myHandler.sendMessageDelayed(myHandler.obtainMessage(MSG_FINAL_RESULT,msg.arg1,msg.arg2,msg.obj),50 * 45);
                    break;
                case MSG_FINAL_RESULT:
                    MiGameUser user = (MiGameUser)msg.obj;
                    // This is the only place a queued result reaches onLoginAuthFinished. Removing
                    // MSG_FINAL_RESULT before it fires, as deliverUserChangeMessage does, means
                    // the result is never reported.
                    MiGameSdk.getInstance().onLoginAuthFinished(msg.arg1,msg.arg2, (MiGameUser) msg.obj);
                    // The fragment gets the user's channel id, or 100 when the result carried no
                    // user, together with the code.
                    int stateCode = msg.arg2;
                    if (mLoadingFragment != null) {
                        if(user == null){
                            mLoadingFragment.refreshLoadingContent(100,stateCode);
                        }
                        if (user != null) {
                            mLoadingFragment.refreshLoadingContent(user.getChannelId(),stateCode);
                        }
                    }
                    // Removing any earlier pending finish before rescheduling keeps the fragment
                    // up for a full 250 ms after the latest result.
                    myHandler.removeMessages(MSG_LOADING_FINISH);
                    myHandler.sendEmptyMessageDelayed(MSG_LOADING_FINISH,250);
                    break;
                // Sent by deliverUserChangeMessage after it has removed pending results. It drops
                // the loading fragment and reopens the login activity on the SDK context with fast
                // login shown.
                case MSG_CHANGE_RESULT:
                    if(mLoadingFragment != null){
                        mLoadingFragment.dismissAllowingStateLoss();
                        mLoadingFragment = null;
                    }
                    loginUser(MiGameSdk.getInstance().getContext());
                    break;
                case MSG_LOADING_FINISH:
                    if(mLoadingFragment != null){
                        mLoadingFragment.dismissAllowingStateLoss();
                        mLoadingFragment = null;
                    }
                    break;
                default:
                    super.dispatchMessage(msg);
                    break;
            }
        }
    }



    private static UserProxy mInstance;

    /**
     * Lazily creates the singleton. The second null check inside the class lock stops two threads
     * that both saw null from creating two instances.
     */
    public static UserProxy getInstance() {
        if (mInstance == null) {
            synchronized (UserProxy.class) {
                if (mInstance == null) {
                    mInstance = new UserProxy();
                }
            }
        }
        return mInstance;
    }

    /**
     * Initializes every registered user plugin with the SDK context and configuration. It then
     * posts handler creation to the main thread so the handler is bound to the main looper, and
     * finally notifies the router.
     */
    public void init() {
        SDKConfigurations configurations = MiGameSdk.getInstance().getSdkConfigurations();
        for (Map.Entry<Integer, IUser> entry : MiGameSdk.getInstance().getPluginParams().getUserPlugins().entrySet()) {
            entry.getValue().init(MiGameSdk.getInstance().getContext(), configurations);
        }
        MiGameSdk.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                myHandler = new MyHandler();
            }
        });
        MiGameSdk.getInstance().onRouterInit();
    }

    /**
     * Adds the fragment under tag mi_loading only when it is not already added.
     * commitAllowingStateLoss lets this run even after the activity state was saved, and
     * setCancelable(false) keeps back presses from closing the fragment before MSG_LOADING_FINISH.
     */
    private void showLoading() {
        if (mLoadingFragment == null) {
            mLoadingFragment = new UserLoadingFragment();
            mLoadingFragment.setCancelable(false);
        }
        FragmentManager fragmentManager = MiGameSdk.getInstance().getContext().getFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        boolean isAdd = mLoadingFragment.isAdded();
        if (isAdd) {
            return;
        }
        transaction.add(mLoadingFragment, "mi_loading");
        transaction.commitAllowingStateLoss();
    }

    /**
     * Entry point for login. Without privacy acceptance it completes at once with 51002 and no
     * user. With a stored isLogin flag it tries autoLogin with the stored channel id. Otherwise it
     * picks channel 25 directly when device info and fast login exist and the last login type
     * allows it, and else opens the login activity.
     */
    public void login(Activity activity) {
        boolean isAccept = MiGameSdk.getInstance().isPrivacyAccepted();
        boolean isTrack = !isAccept;
        // The second analytics value is 1 when privacy was not accepted and 0 otherwise.
        Analytics.track(BeanFactory.createLogin("165.1.0.1.19692", isTrack ? 1 : 0, ""));
        if (!isAccept) {
            MiGameSdk.getInstance().onLoginCompleted(51002, null);
            return;
        }
        boolean loggedIn = SharedPreferencesUtil.getInstance().getBoolean("isLogin", false);
        int lastChannelId = SharedPreferencesUtil.getInstance().getInt("channelId", -1);
        if (loggedIn) {
            autoLogin(activity, lastChannelId);
        } else {
            Analytics.track(BeanFactory.createLogin("165.1.0.1.19750", 1, ""));
            boolean hasDevice = VisitorID.hasDeviceInfo();
            boolean hasFast = MiGameSdk.getInstance().hasFasterLogin();
            Log.i("MiGameSDK", "UserProxy login hasDevice:" + hasDevice + "  hasFastLogin:" + hasFast);
            // Both device info and fast-login support are needed before the last login type is
            // consulted; missing either one leads to the login activity.
            if (hasDevice && hasFast) {
                int lastChannel = MiGameUser.getLastLoginType();
                boolean defLogin = MiGameSdk.getInstance().isFasterLoginDefault();
                Log.i("MiGameSDK", "UserProxy login lastChannel:" + lastChannel + " needFastLogin:" + defLogin);
                // && binds tighter than ||. This reads as lastChannel == 25, or no recorded type
                // (-1) together with the fast-login default.
                if (lastChannel == 25 || (lastChannel == -1) && defLogin) {
                    loginChannelUser(MiGameSdk.getInstance().getContext(), 25, true);
                } else {
                    loginUser(activity);
                }
            } else {
                loginUser(activity);
            }
        }
    }

    public void loginUser(Activity activity) {
        loginUser(activity, true);
    }

    /**
     * Opens UserActivity on the login view without animation. needFastLogin becomes the
     * showFastLogin extra; it is false on the channel-25 bind-failure path in loginChannelUser.
     */
    public void loginUser(Activity activity, boolean needFastLogin) {
        Intent intent = new Intent(activity, UserActivity.class);
        intent.putExtra("showFastLogin", needFastLogin);
        intent.putExtra(ViewsClassKey.CLASS_KEY, ViewsClassKey.KEY_USER_LOGIN_VIEW);
        intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        activity.startActivity(intent);
        Analytics.track(BeanFactory.createView("165.54.0.1.2459"));
    }

    public void loginChannelUser(Activity activity, int channelId) {
        loginChannelUser(activity, channelId, false);
    }

    /**
     * Starts a channel login through MiGameSdk and maps each outcome. Success passes the user to
     * deliverUserResult, while cancel and failure show a toast and deliver a placeholder
     * MiGameUser(channelId, 0). Failure code 510017 on channel 25 is handled differently: it shows
     * the bind tip and reopens the login screen without fast login instead of delivering a result.
     */
    public void loginChannelUser(Activity activity, int channelId, boolean defaultFastLogin) {
        // For channel 25 the analytics value is 0 when the login started as the default fast login
        // and 1 when the channel was chosen directly.
        if (channelId == 25) {
            Analytics.track(BeanFactory.createLogin("165.63.3.1.2483", !defaultFastLogin ? 1 : 0, "", channelId));
        } else {
            Analytics.track(BeanFactory.createLogin("165.63.3.1.2483", channelId));
        }
        MiGameSdk.getInstance().onLoginUserStart(activity, channelId, new OnUserLoginListener() {
            @Override
            public void onUserLoginSuccess(int channelId, int userCode, int code, MiGameUser userInfo) {
                // userInfo is dereferenced here, so a null user on the success path would throw
                // before anything is delivered.
                Log.d("MiGameSDK", "UserProxy onUserLoginSuccess-->" + userInfo.getUserId());
                Analytics.track(BeanFactory.createLogin("165.63.3.1.2486", 0, userCode, channelId));
                deliverUserResult(userCode, code, userInfo);
            }

            @Override
            public void onUserLoginCancel(int channelId, int userCode, int code) {
                Analytics.track(BeanFactory.createLogin("165.63.3.1.2486", 2, userCode, channelId));
                // Code 510010 shows the unsupported-channel message; every other cancel code shows
                // the generic cancel text.
                if (code == 510010) {
                    Toast.makeText(activity, ResourceHelper.getString(activity, "migame_login_unsupport_channel"), Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(activity, ResourceHelper.getString(activity, "migame_login_cancel"), Toast.LENGTH_SHORT).show();
                }
                deliverUserResult(userCode, code, new MiGameUser(channelId, 0));
            }

            @Override
            public void onUserLoginFailed(int channelId, int userCode, int code) {
                Analytics.track(BeanFactory.createLogin("165.63.3.1.2486", 1, userCode, channelId));
                if (channelId == 25 && code == 510017) {
                    Toast.makeText(activity, ResourceHelper.getString(activity, "migame_bind_tip_text"), Toast.LENGTH_SHORT).show();
                    loginUser(activity, false);
                } else {
                    Toast.makeText(activity, ResourceHelper.getString(activity, "migame_login_failed"), Toast.LENGTH_SHORT).show();
                    deliverUserResult(userCode, code, new MiGameUser(channelId, 0));
                }
            }
        });
    }

    /**
     * A null activity or visitorId, or any channelType already listed in getLoginTypes, is
     * rejected with a logged error and nothing else happens. Only other types reach
     * onLoginVisitor.
     */
    public void loginVisitor(Activity activity, int channelType, String visitorId) {
        if (activity == null || visitorId == null) {
            Log.e("MiGameSDK", "argument activity or visitorId is null!!!");
        } else if (MiGameSdk.getInstance().getLoginTypes().contains(String.valueOf(channelType))) {
            Log.e("MiGameSDK", "visitor type can not be current!!!");
        } else {
            MiGameSdk.getInstance().onLoginVisitor(activity, channelType, visitorId);
        }
    }

    /**
     * Sends the signed login params to the server and turns the reply into a listener callback. A
     * null params object returns silently, so the listener is never called in that case.
     */
    public void fetchLoginData(final int channelId, JSONObject params, final OnUserLoginListener onUserLoginListener) {
        if (null == params) {
            return;
        }

        Analytics.track(BeanFactory.createLogin("165.63.3.1.2485",channelId));
        SignUtils.encStr(params);
        UserDataManager.getInstance().fetchLoginData(params, new LoginDataListener() {
            @Override
            public void onLoginDataFailed(final int code, String desc) {
                // Every server failure is reported as userCode 51002 with the server's code; desc
                // is dropped.
                onUserLoginListener.onUserLoginFailed(channelId, 51002, code);
            }

            @Override
            public void onLoginDataSuccess(final int code, JSONObject data, String desc) {
                // A reply missing data, appid or userId counts as failure code 510015, before any
                // value is stored.
                if (null == data || data.isNull("appid") || data.isNull("userId")) {
                    onUserLoginListener.onUserLoginFailed(channelId, 51002, 510015);
                    return;
                }
                // Channel 25 stores registerDay and channel 23 stores mobile in preferences before
                // the user is built; the opt getters return defaults when the key is absent.
                if (channelId == 25) {
                    long registerDay = data.optLong("registerDay");
                    SharedPreferencesUtil.getInstance().saveLong("registerDay", registerDay);
                }
                if (channelId == 23) {
                    String mobile = data.optString("mobile");
                    SharedPreferencesUtil.getInstance().saveString("mobile", mobile);
                }
                MiGameUser user = new MiGameUser(channelId, data);
                // The token is parsed from the same reply before the listener hears of success.
                MiToken.parse(data);
                onUserLoginListener.onUserLoginSuccess(channelId, 51001, 510014, user);
            }
        });
    }

    /**
     * Forwards activity results to every registered user plugin; each plugin receives every
     * result, whatever its requestCode.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d("MiGameSDK", "UserProxy onActivityResult -->" + requestCode);
        for (Map.Entry<Integer, IUser> entry : MiGameSdk.getInstance().getPluginParams().getUserPlugins().entrySet()) {
            entry.getValue().onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Opens the user center only when preferences show the login flag and a stored channel id
     * other than -1; otherwise it logs and returns. The extras bundle passed along is empty.
     */
    public void openUserCenter(Activity activity) {
        boolean loggedIn = SharedPreferencesUtil.getInstance().getBoolean("isLogin", false);
        int lastChannelId = SharedPreferencesUtil.getInstance().getInt("channelId", -1);
        if (!loggedIn || lastChannelId == -1) {
            Log.d("MiGameSDK", "please login user first");
            return;
        }
        Bundle toParams = new Bundle();
        Intent intent = new Intent(activity, UserCenterActivity.class);
        intent.putExtra("EXTRA_DATA", toParams);
        activity.startActivity(intent);
        Analytics.track(BeanFactory.createView("165.56.0.1.2462"));
    }

    /**
     * Applies the same login check as openUserCenter, then notifies the SDK and starts
     * UserActivity on the acquire view for a result. requestCode is sent both as the acquire_code
     * extra and as the request code, so the result returns through the calling activity's
     * onActivityResult.
     */
    public void linkUser(Activity activity, int requestCode, Bundle toParams) {
        boolean loginState = SharedPreferencesUtil.getInstance().getBoolean("isLogin", false);
        int channelId = SharedPreferencesUtil.getInstance().getInt("channelId", -1);
        if (!loginState || channelId == -1) {
            Log.e("MiGameSDK", "sdk user is not login,can not deal with link user command");
            return;
        }
        Analytics.track(BeanFactory.createBind("165.0.0.0.19779"));
        // linkStarted
        MiGameSdk.getInstance().onVisitorAcquireUserStart(activity);
        Intent intent = new Intent(activity, UserActivity.class);
        intent.putExtra(ViewsClassKey.CLASS_KEY, ViewsClassKey.KEY_USER_ACQUIRE_VIEW);
        intent.putExtra("acquire_code", requestCode);
        intent.putExtra("extra_data", toParams);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Tries to restore the last session from the stored refresh token. A missing token sends the
     * user to the login activity, and so does a stored userId that differs from the token's, in
     * that case after resetting the token.
     */
    private void autoLogin(final Activity activity, final int channelId) {
        MiToken miToken = MiToken.getInstance();
        if (null == miToken) {
            Analytics.track(BeanFactory.createLogin("165.1.0.1.19750", 1, ""));
            loginUser(activity);
            return;
        }
        // 校验游戏userid和本地userid和token不一致情况
        long appid = MiGameSdk.getInstance().getSdkConfigurations().getLong("appid");
        // 0 is returned when no userId is stored, so the comparison below fails against any token
        // whose userId is not 0.
        long lastUserId = SharedPreferencesUtil.getInstance().getLong("userId", 0L);
        if (lastUserId != miToken.getUserId()) {
            Analytics.track(BeanFactory.createLogin("165.1.0.1.19750", 1, ""));
            MiToken.reset();
            loginUser(activity);
            return;
        }
        Analytics.track(BeanFactory.createLogin("165.1.0.1.19750", 0, ""));
        String refreshToken = miToken.getRefreshToken();
        // A JSONException only prints the trace; the request still goes out with whichever fields
        // were added before it.
        JSONObject params = new JSONObject();
        try {
            params.put("appid", appid);
            params.put("channelId", channelId);
            params.put("userId", lastUserId);
            params.put("refreshToken", refreshToken);
            params.put("nonce", StampUtils.randstamp(UrlPath.getInstance().refreshToken()));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        UserDataManager.getInstance().refreshToken(params, new LoginDataListener() {
            @Override
            public void onLoginDataFailed(int code, final String desc) {
                Log.d("MiGameSDK", "UserProxy autoLogin() onLoginDataFailed -->" + code);
                Log.d("MiGameSDK", "UserProxy autoLogin() onLoginDataFailed -->" + desc);
                // A network failure queues the placeholder user straight into the loading
                // sequence, skipping deliverUserResult, with both message arguments set to
                // REFRESH_NETWORK_FAILED. The user data is cleared after the message is queued.
                if (code == UserDataManager.REFRESH_NETWORK_FAILED) {
                    myHandler.sendMessage(myHandler.obtainMessage(MSG_WAIT_RESULT, code, UserDataManager.REFRESH_NETWORK_FAILED,new MiGameUser(channelId,0)));
                    UserDataManager.getInstance().clearUserData();
                    Analytics.track(BeanFactory.createLogin("165.1.0.1.19694", 1, UserDataManager.REFRESH_NETWORK_FAILED));
                } else if (code == UserDataManager.REFRESH_REFUSED) {
                    Analytics.track(BeanFactory.createLogin("165.1.0.1.19694", 1, UserDataManager.REFRESH_REFUSED));
                    UserDataManager.getInstance().clearUserData();
                    String showText = ResourceHelper.getString(MiGameSdk.getInstance().getContext(), "migame_refreshtoken_expire");
                    Toast.makeText(activity, showText, Toast.LENGTH_SHORT).show();
                    login(activity);
                } else {
                    Analytics.track(BeanFactory.createLogin("165.1.0.1.19694", 1, code));
                    deliverUserResult(51002, code, new MiGameUser(channelId,0));
                }
            }

            @Override
            public void onLoginDataSuccess(int code, JSONObject data, final String desc) {
                Analytics.track(BeanFactory.createLogin("165.1.0.1.19694", 0, ""));
                if (channelId == 23) {
                    String mobile = data.optString("mobile");
                    if (!TextUtils.isEmpty(mobile)) {
                        SharedPreferencesUtil.getInstance().saveString("mobile", mobile);
                    }
                }
                // Success is decided only after the token is updated. It requires the isLogin
                // flag, checked again here, and a positive userId; otherwise a placeholder user
                // for the stored channel is delivered as 51002.
                MiGameUser user = new MiGameUser(data);
                // reset mitoken
                MiToken.updateToken(data);
                // filter MiGameUser channelID
                if (SharedPreferencesUtil.getInstance().getBoolean("isLogin", false) && user.getUserId() > 0) {
                    deliverUserResult(51001, code, user);
                } else {
                    deliverUserResult(51002, code, new MiGameUser(channelId, 0));
                }
            }
        });
        Analytics.track(BeanFactory.createLogin("165.1.0.1.19693"));
    }


    /**
     * Routes a result. Any userCode other than 51001 reports immediately, as does a visitor user
     * when quiet tourist login is on. Every other 51001 result goes through MSG_WAIT_RESULT so the
     * loading fragment shows before onLoginAuthFinished. For example, 51002 from autoLogin never
     * shows loading, while 51001 for a non-visitor channel waits 2250 ms.
     */
    public void deliverUserResult(int userCode, int code, MiGameUser user) {
        if (userCode != 51001) {
            MiGameSdk.getInstance().onLoginAuthFinished(userCode, code, user);
            return;
        }
        boolean isVisitor = user != null && Constants.isVisitor(user.getChannelId());
        boolean isTouristSilent = MiGameSdk.getInstance().isNeedTouristLoginQuietly();
        if (user != null && isVisitor && isTouristSilent) {
            MiGameSdk.getInstance().onLoginAuthFinished(userCode, code, user);
            return;
        }
        myHandler.sendMessage(myHandler.obtainMessage(MSG_WAIT_RESULT, userCode, code,user));
    }

    /**
     * Removes any queued or delayed result so it is never reported, then schedules
     * MSG_CHANGE_RESULT, which dismisses the loading fragment if shown and reopens the login
     * screen.
     */
    public void deliverUserChangeMessage(){
        this.myHandler.removeMessages(MSG_WAIT_RESULT);
        this.myHandler.removeMessages(MSG_FINAL_RESULT);
        myHandler.sendMessage(myHandler.obtainMessage(MSG_CHANGE_RESULT));
        Analytics.track(BeanFactory.createClick("165.54.2.1.2513"));
    }

    /**
     * Proceeds only when a plugin is registered under key 23. The listener is wrapped so the
     * plugin's callbacks take the same server-exchange path as other channels.
     */
    public void loginMobileUser(Activity context, OnUserLoginListener userLoginListener) {
        if (!MiGameSdk.getInstance().getPluginParams().getUserPlugins().containsKey(23)) {
            Log.e("MiGameSDK", "mobile login is not supported");
            return;
        }
        UserLoginHandler handler = new UserLoginHandler(23, userLoginListener);
        LoginManager.getInstance().loginMobileUser(context, handler);
    }

    /**
     * The channel is checked here and again in getChannelResult; both checks log and return
     * silently when it is absent.
     */
    public void acquireChannelUser(Activity activity, int channelId, final OnUserLoginListener userLoginListener) {
        if (!MiGameSdk.getInstance().getPluginParams().getUserPlugins().containsKey(channelId)) {
            Log.e("MiGameSDK", "please check the channelId maybe not correct");
            return;
        }
        getChannelResult(activity, channelId, new UserLoginHandler(channelId, userLoginListener));
    }

    /**
     * Calls the plugin's own login with the given callback. A missing channel logs and returns
     * without ever calling the callback.
     */
    public void getChannelResult(Activity activity, int channelId, OnLoginUserCallback loginUserCallback) {
        Log.d("MiGameSDK", "UserProxy getChannelResult");
        Map<Integer, IUser> maps = MiGameSdk.getInstance().getPluginParams().getUserPlugins();
        if (!maps.containsKey(channelId)) {
            Log.e("MiGameSDK", "please check the channelId maybe not correct");
            return;
        }
        IUser iUser = maps.get(channelId);
        iUser.login(activity, loginUserCallback);
    }

    /**
     * Adapts a plugin's OnLoginUserCallback to OnUserLoginListener using the channelId given at
     * construction; the plugin's pluginChannelId is ignored. Cancel maps to userCode 51003 and
     * failure to 51002, each with the plugin's code.
     */
    private class UserLoginHandler implements OnLoginUserCallback {
        private final int channelId;
        private final OnUserLoginListener loginListener;

        public UserLoginHandler(int channelId, OnUserLoginListener loginListener) {
            this.channelId = channelId;
            this.loginListener = loginListener;
        }

        @Override
        public void onLoginUserSuccess(int pluginChannelId, int code, JSONObject result) {
            Analytics.track(BeanFactory.createLogin("165.63.4.1.2484", 0, code, channelId));
            // Visitor channels succeed at once with a locally built visitor user and no server
            // call.
            if (Constants.isVisitor(channelId)) {
                MiGameUser miGameUser = new MiGameUser(0,channelId, 0L, "", "","visitor");
                loginListener.onUserLoginSuccess(channelId, 51001, code, miGameUser);
                return;
            }

            // Channel 23 with a missing or empty loginType is taken as complete, and the user is
            // built from the plugin result directly. Anything else is exchanged with the server
            // through fetchLoginData, which reports to the same listener.
            String loginType = result.optString("loginType");
            if (channelId == 23 && TextUtils.isEmpty(loginType)) {
                MiGameUser miGameUser = new MiGameUser(channelId, result);
                loginListener.onUserLoginSuccess(channelId, 51001, code, miGameUser);
                return;
            }

            long appid = MiGameSdk.getInstance().getSdkConfigurations().getLong("appid");
            JSONObject params = new JSONObject();
            try {
                params.put("appid", appid);
                params.put("channelId", channelId);
                params.put("userName", "");
                params.put("timestamp", StampUtils.timestamp());
                params.put("nonce", StampUtils.randstamp(UrlPath.getInstance().login()));
                // The plugin's whole result is sent as the extension field, and userName is left
                // empty.
                params.put("extension", result);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            UserProxy.this.fetchLoginData(channelId, params, loginListener);
        }

        @Override
        public void onLoginUserCancel(int pluginChannelId, int code) {
            Analytics.track(BeanFactory.createLogin("165.63.4.1.2484", 2, code, channelId));
            loginListener.onUserLoginCancel(channelId, 51003, code);
        }

        @Override
        public void onLoginUserFailed(int pluginChannelId, int code) {
            Analytics.track(BeanFactory.createLogin("165.63.4.1.2484", 1, code, channelId));
            loginListener.onUserLoginFailed(channelId, 51002, code);
        }
    }
}
