/*
 * Drives the account-binding screen: it builds the list of channels a user can bind, runs the
 * chosen channel's login, and reports each outcome to the view as a numeric result code with a
 * user and a message. The stored "channelId" preference decides each branch. A visitor gets a
 * plain list of plugin channels and goes through UserProxy with BindVisitorHandler. Other users
 * get their bind list from UserDataManager and go through ConnectUserHandler, which sends a bind
 * request after the channel login succeeds. Visitors and own channel 25 get 50001, 50002 or 50003
 * for success, failure or cancel; other channels get 50006, 50005 or 50004.
 */
package com.xiaomi.mgp.sdk.presenter;

import android.app.Activity;

import com.xiaomi.mgp.sdk.MiGameSdk;
import com.xiaomi.mgp.sdk.constants.Constants;
import com.xiaomi.mgp.sdk.constants.UrlPath;
import com.xiaomi.mgp.sdk.listener.BindDataListener;
import com.xiaomi.mgp.sdk.listener.BindDataQueryListener;
import com.xiaomi.mgp.sdk.manager.UserDataManager;
import com.xiaomi.mgp.sdk.model.UserAcquireModel;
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
import com.xiaomi.mgp.sdk.view.IUserAcquireView;
import com.peldadex.sdk.analytics.Analytics;
import com.peldadex.sdk.bean.BeanFactory;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserAcquirePresenter extends BasePresenter<IUserAcquireView> implements IUserAcquirePresenter{

    public UserAcquirePresenter(IUserAcquireView view){
        super(view);
    }

    @Override
    public void onFetchUserAcquireConfigs() {
        // Defaults to -1 when no login channel has been stored; this value chooses between the
        // visitor branch and the bound-account branch.
        int currentChannelId = SharedPreferencesUtil.getInstance().getInt("channelId", -1);
        if(Constants.isVisitor(currentChannelId)){
            Map<Integer, IUser> plugins = MiGameSdk.getInstance().getPluginParams().getUserPlugins();
            // Sorting makes the list follow ascending channel id, so plugin keys 30, 4 and 12 are
            // shown as 4, 12, 30.
            plugins = sortMapByKey(plugins);
            List<UserAcquireModel> models = new ArrayList<>();
            // Visitor ids and channel 25 are skipped. Every other channel is offered as not bound,
            // because a visitor has no bindings to query.
            for(Integer channel : plugins.keySet()){
                //  自身登陆渠道ID，不显示
                if(!Constants.isVisitor(channel)
                        && channel != 25){
                    models.add(new UserAcquireModel(channel, UserAcquireModel.STATUS_NOT_BIND));
                }
            }
            mView.refresh(models);
        }else {
            // Non-visitors need the server's bind list first. The view is refreshed only from the
            // success callback, so a failed query shows just the toast.
            UserDataManager.getInstance().queryBindData(false, new BindDataQueryListener() {
                @Override
                public void onBindDataQueryFailed(int errorCode, String content) {
                    mView.showToast(ResourceHelper.getString(MiGameSdk.getInstance().getContext(), "migame_bind_query_failed"));
                }

                @Override
                public void onBindDataQuerySuccess(int code, JSONObject data, String message) {
                    // Uses the channel read when the fetch started, not a value read again when
                    // the callback arrives.
                    int selfChannel = currentChannelId;
                    List<String> loginTypes = MiGameSdk.getInstance().getLoginTypes();
                    List<UserAcquireModel> models = new ArrayList<>();
                    try {
                        JSONArray bindList = data.getJSONArray("bindlist");
                        /**
                         * 过滤已绑定
                         */
                        for (int i = 0; i < bindList.length(); i++) {
                            JSONObject bindObj = bindList.getJSONObject(i);
                            int bindChannel = bindObj.getInt("channelId");
                            // Bound channels come first, in server order, and only if the SDK
                            // lists them as login types and they are not the user's own channel.
                            // Removing the string from loginTypes stops the second pass from
                            // listing that channel again.
                            if (bindChannel != selfChannel && loginTypes.contains(String.valueOf(bindChannel))) {
                                // 已绑定
                                models.add(new UserAcquireModel(bindChannel, UserAcquireModel.STATUS_HAS_BIND));
                                loginTypes.remove(String.valueOf(bindChannel));
                            }
                        }
                        /**
                         * 未绑定
                         */
                        for (String channelType : loginTypes) {
                            // Each login type must parse as an int; a NumberFormatException is not
                            // handled by the JSONException catch below.
                            int channelId = Integer.parseInt(channelType);
                            if (channelId != selfChannel
                                    && channelId != 25) {
                                //  自身登陆渠道ID，不显示
                                UserAcquireModel model = null;
                                // Each remaining type is checked against bindlist again. A type
                                // still present that the server reports as bound, such as a
                                // duplicate entry in loginTypes, is marked bound; any other type
                                // is offered as not bound.
                                for (int i = 0; i < bindList.length(); i++) {
                                    JSONObject bindObj = bindList.getJSONObject(i);
                                    int bindChannel = bindObj.getInt("channelId");
                                    if (channelId == bindChannel) {
                                        model = new UserAcquireModel(bindChannel, UserAcquireModel.STATUS_HAS_BIND);
                                        break;
                                    }
                                }
                                if (model == null) {
                                    model = new UserAcquireModel(channelId, UserAcquireModel.STATUS_NOT_BIND);
                                }
                                models.add(model);
                            }
                        }
                    } catch (JSONException e) {
                        // On malformed data, the models collected before the error are still
                        // passed to the view.
                        e.printStackTrace();
                    }
                    // An empty list still refreshes the view, after a toast saying there is no
                    // channel to bind.
                    if (models.isEmpty()) {
                        mView.showToast(ResourceHelper.getString(MiGameSdk.getInstance().getContext(), "migame_bind_no_channel"));
                    }
                    mView.refresh(models);
                }
            });
        }
    }

    @Override
    public void onAcquireUser(Activity context, int channelId, boolean cacheEnable) {
        Analytics.track(BeanFactory.createBind("165.0.0.0.19780", channelId));
        boolean isVisitor = Constants.isVisitor(SharedPreferencesUtil.getInstance().getInt("channelId", -1));
        if(isVisitor){
            // Channel 23 goes straight to a login call instead of the channel-acquire step:
            // visitors use UserProxy and bound users use LoginManager.
            if(channelId == 23){
                // 手机号直接立即登陆
                UserProxy.getInstance().loginMobileUser(context, new BindVisitorHandler(context));
            }else {
                // 游客转正
                UserProxy.getInstance().acquireChannelUser(context, channelId, new BindVisitorHandler(context));
            }
        }else {
            if(channelId == 23){
                // 手机号直接立即登陆
                LoginManager.getInstance().loginMobileUser(context, new ConnectUserHandler(context));
            }else {
                // 帐号绑定
                UserProxy.getInstance().getChannelResult(context, channelId, new ConnectUserHandler(context));
            }
        }
    }

    @Override
    public void onAcquireCancel() {
        Analytics.track(BeanFactory.createClick("165.57.0.1.2533"));
        int selfChannel = SharedPreferencesUtil.getInstance().getInt("channelId", -1);
        String msg = ResourceHelper.getString(MiGameSdk.getInstance().getContext(), "migame_bind_failed");
        // Own channel 25 or a visitor gets 50003, the same code as BindVisitorHandler's cancel.
        // Any other channel gets 50004, matching ConnectUserHandler's cancel for non-25 users.
        int result = selfChannel == 25
                || Constants.isVisitor(selfChannel) ? 50003 : 50004;
        mView.showToast(msg);
        mView.onAcquireUserResult(result, null, msg);
    }

    //  排序方法
    private Map<Integer, IUser> sortMapByKey(Map<Integer, IUser> map) {
        // Returns null rather than an empty map when the input is null or empty.
        if (map == null || map.isEmpty()) {
            return null;
        }
        // The comparator is the natural Integer order, so the TreeMap iterates keys in ascending
        // order. Duplicate keys cannot arise because the source is already a map.
        Map<Integer, IUser> sortMap = new TreeMap<>(new Comparator<Integer>() {
            @Override
            public int compare(Integer key1, Integer key2) {
                return key1.compareTo(key2);
            }
        });
        sortMap.putAll(map);
        return sortMap;
    }

    /**
     * 帐号绑定回调
     */
    private class BindVisitorHandler implements UserProxy.OnUserLoginListener{
        private final Activity context;

        public BindVisitorHandler(Activity context) {
            this.context = context;
        }

        @Override
        public void onUserLoginSuccess(int channelId, int code, int stateCode, MiGameUser user) {
            // Flags the user as an acquired visitor before handing it to the view with 50001.
            user.setVisitorAcquire(true);
            mView.onAcquireUserResult(50001, user, "success");
        }

        @Override
        public void onUserLoginFailed(int channelId, int code, int stateCode) {
            String message = ResourceHelper.getString(context, "migame_bind_failed");
            mView.showToast(message);
            mView.onAcquireUserResult(50002, null, "failed");
        }

        @Override
        public void onUserLoginCancel(int channelId, int code, int stateCode) {
            // State code 510010 selects the unsupported-channel text; any other cancel shows the
            // generic bind failure. In both cases the view receives 50003 with "cancel".
            String message  = stateCode == 510010 ?
                    ResourceHelper.getString(context, "migame_login_unsupport_channel") : ResourceHelper.getString(context, "migame_bind_failed");
            mView.showToast(message);
            mView.onAcquireUserResult(50003, null, "cancel");
        }
    }

    /**
     * 正常帐号绑定回调
     */
    private class ConnectUserHandler implements OnLoginUserCallback {
        private final Activity context;

        public ConnectUserHandler(Activity context) {
            this.context = context;
        }

        @Override
        public void onLoginUserSuccess(int channelId, int type, JSONObject data) {
            Analytics.track(BeanFactory.createLogin("165.63.4.1.2484", 0, type, channelId));
            // The own channel is read once, when the login succeeds, and captured for the
            // asynchronous bind callbacks. Both callbacks pick their codes from this value.
            final int currentChannel = SharedPreferencesUtil.getInstance().getInt("channelId", -1);
            long appid = MiGameSdk.getInstance().getSdkConfigurations().getLong("appid");
            long userId = SharedPreferencesUtil.getInstance().getLong("userId", 0L);
            String userName = SharedPreferencesUtil.getInstance().getString("channelUsername");
            // The request body holds the current account (appid, stored userId and channel
            // username), the newly logged-in channel, a timestamp, a nonce and the channel login
            // data under "extension". SignUtils.encStr runs only after every field has been put.
            JSONObject params = new JSONObject();
            try {
                params.put("appid", appid);
                params.put("userId", userId);
                params.put("userName", userName);
                params.put("channelId", channelId);
                params.put("timestamp", StampUtils.timestamp());
                params.put("nonce", StampUtils.randstamp(UrlPath.getInstance().platformAccountBind()));
                params.put("extension", data);
                SignUtils.encStr(params);
            } catch (Exception e) {
                // If building or encoding throws, the exception is only printed, and the bind
                // request is still sent with whatever fields were set.
                e.printStackTrace();
            }
            UserDataManager.getInstance().bindLoginUser(channelId, params, new BindDataListener() {
                @Override
                public void onBindDataFailed(int statusCode, String content) {
                    String message;
                    // Status 2002 maps to the migame_has_bind_success text. Statuses 2008, 2009
                    // and 2010 map to migame_refreshtoken_expire. Any other status maps to
                    // migame_bind_failed.
                    if (statusCode == 2002) {
                        message = ResourceHelper.getString(context, "migame_has_bind_success");
                    } else if (statusCode == 2009
                            || statusCode == 2008
                            || statusCode == 2010) {
                        message = ResourceHelper.getString(context, "migame_refreshtoken_expire");
                    } else {
                        message = ResourceHelper.getString(context, "migame_bind_failed");
                    }
                    // Own channel 25 reports a failed bind as 50002, like a visitor; every other
                    // channel gets 50005.
                    int code = currentChannel == 25 ? 50002 : 50005;
                    mView.showToast(message);
                    mView.onAcquireUserResult(code, null, message);
                }

                @Override
                public void onBindDataSuccess(int code, JSONObject data, String message) {
                    if (currentChannel == 25) {
                        // Only when the own channel is 25, the stored visitor ID's state is
                        // updated to false.
                        VisitorID.get().updateVisitorState(VisitorID.get().getID(), false);
                    }
                    // optBoolean yields false when the field is missing, so an absent flag is
                    // treated as not a tourist account, both in MiToken and on the user.
                    boolean tourist = data.optBoolean("isTouristAccount");
                    MiToken.updateAccountStatus(tourist);
                    //  更新账号
                    String username = data.optString("channelUsername");
                    // The user is fetched after updateChannel and is marked as a bind-type user
                    // carrying the tourist flag from the response.
                    MiGameUser.updateChannel(channelId, username);
                    MiGameUser user = MiGameUser.get();
                    user.setType(MiGameUser.UserType.bind);
                    user.setTouristAccount(tourist);
                    String msg = ResourceHelper.getString(context, "migame_bind_success");
                    // Own channel 25 reports success as 50001, the same code as a visitor acquire;
                    // every other channel gets 50006.
                    int result = currentChannel == 25 ? 50001 : 50006;
                    mView.showToast(msg);
                    mView.onAcquireUserResult(result, user, msg);
                }
            });
        }

        @Override
        public void onLoginUserFailed(int channelId, int code) {
            // Uses the same event id as the success path; the second createLogin argument is 0 for
            // success, 1 here and 2 for cancel.
            Analytics.track(BeanFactory.createLogin("165.63.4.1.2484", 1, code, channelId));
            int selfChannel = SharedPreferencesUtil.getInstance().getInt("channelId", -1);
            String msg = ResourceHelper.getString(context, "migame_bind_failed");
            // The own channel is re-read from preferences: 25 gives 50002 and any other channel
            // gives 50005, matching a failed bind request.
            int result = selfChannel == 25 ? 50002 : 50005;
            mView.showToast(msg);
            mView.onAcquireUserResult(result, null, msg);
        }

        @Override
        public void onLoginUserCancel(int channelId, int code) {
            Analytics.track(BeanFactory.createLogin("165.63.4.1.2484", 2, code, channelId));
            int selfChannel = SharedPreferencesUtil.getInstance().getInt("channelId", -1);
            // As in BindVisitorHandler, code 510010 selects the unsupported-channel text. The
            // result code still depends only on the own channel: 25 gives 50003 and any other
            // gives 50004.
            String msg  = code == 510010 ?
                    ResourceHelper.getString(context, "migame_login_unsupport_channel") : ResourceHelper.getString(context, "migame_bind_failed");
            int result = selfChannel == 25 ? 50003 : 50004;
            mView.showToast(msg);
            mView.onAcquireUserResult(result, null, msg);
        }
    }
}
