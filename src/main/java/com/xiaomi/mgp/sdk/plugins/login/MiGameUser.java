/*
 * Holds a user's identity: app id, channel id, user id, user and channel names, token, and a
 * success code with its flag. It also stores channel choices through SharedPreferencesUtil. get()
 * lazily builds one shared instance from saved preferences and the SDK configuration's "appid".
 * The public constructors build separate instances from explicit values, from a channel and result
 * code, or from login JSON. The JSON-only constructor takes the token fields from the JSON and the
 * channel and names from preferences. updateChannel writes the channel id and name that those
 * preference-based constructions read later.
 */
package com.xiaomi.mgp.sdk.plugins.login;

import android.text.TextUtils;

import com.xiaomi.mgp.sdk.MiGameSdk;
import com.xiaomi.mgp.sdk.utils.PluginsUtil;
import com.xiaomi.mgp.sdk.utils.SharedPreferencesUtil;

import java.io.Serializable;

import org.json.JSONObject;

public class MiGameUser implements Serializable {

    private static MiGameUser sInstance;

    /**
     * Every constructor leaves this at login; only setType changes it.
     */
    private UserType type = UserType.login;

    /**
     * The value 1 goes with suc true in every constructor except MiGameUser(int, int). A JSON
     * constructor given null returns early and leaves code 0 and suc false.
     */
    private int code;

    private boolean suc;

    private int appId;

    private int channelId;

    private long userId;

    private String userName;

    private String token;

    private String channelName;

    /**
     * No constructor sets this; only setVisitorAcquire changes it.
     */
    private boolean isVisitorAcquire = false;

    /**
     * Values are read once, when get() first runs, so later preference writes never reach the
     * cached instance. A missing channelId becomes -1, and a missing userId becomes 0.
     */
    private MiGameUser() {
        code = 1;
        suc = true;
        channelId = SharedPreferencesUtil.getInstance().getInt("channelId", -1);
        appId = MiGameSdk.getInstance().getSdkConfigurations().getInt("appid");
        userId = SharedPreferencesUtil.getInstance().getLong("userId", 0L);
        userName = SharedPreferencesUtil.getInstance().getString("username");
        channelName = SharedPreferencesUtil.getInstance().getString("channelUsername");
    }

    public MiGameUser(int appId, int channelId, long userId, String userName, String token, String channelName) {
        code = 1;
        suc = true;
        this.appId = appId;
        this.channelId = channelId;
        this.userId = userId;
        this.userName = userName;
        this.token = token;
        this.channelName = channelName;
    }

    public MiGameUser(int channelId, int code) {
        this.code = code;
        this.channelId = channelId;
        // suc is derived from code. For example, (5, 1) gives suc true and (5, 510012) gives suc
        // false. appId, userId, the names and the token keep their defaults.
        this.suc = code == 1;
    }

    public MiGameUser(int channelId, JSONObject jsonObject) {
        // Returning here leaves channelId 0, code 0 and suc false, so callers see a failed user.
        if (jsonObject == null) {
            return;
        }
        this.channelId = channelId;
        suc = true;
        code = 1;
        appId = jsonObject.optInt("appid");
        userId = jsonObject.optLong("userId");
        userName = jsonObject.optString("username");
        token = jsonObject.optString("accessToken");
        channelName = jsonObject.optString("channelUsername");
        // Keys missing from the JSON give 0, an empty string or false through the opt getters.
        isTouristAccount = jsonObject.optBoolean("isTouristAccount");
    }

    /**
     * Builds a user from the token data; channel, app id and user name come from the saved preferences.
     *
     * @param jsonObject token data with accessToken, userId and isTouristAccount
     */
    public MiGameUser(JSONObject jsonObject) {
        if (jsonObject == null) {
            return;
        }
        suc = true;
        code = 1;
        token = jsonObject.optString("accessToken");
        userId = jsonObject.optLong("userId");
        isTouristAccount = jsonObject.optBoolean("isTouristAccount");

        // Channel and names come from preferences, so updateChannel must run before this for the
        // right channel to appear. Without a saved channel, channelId is -1.
        channelId = SharedPreferencesUtil.getInstance().getInt("channelId", -1);
        appId = MiGameSdk.getInstance().getSdkConfigurations().getInt("appid");
        userName = SharedPreferencesUtil.getInstance().getString("username");
        channelName = SharedPreferencesUtil.getInstance().getString("channelUsername");
    }

    /**
     * Double-checked creation of the shared instance. Nothing in this class replaces it
     * afterwards, so its preference-derived fields stay as they were first read.
     */
    public static MiGameUser get() {
        if (sInstance == null) {
            synchronized (MiGameUser.class) {
                if (sInstance == null) {
                    sInstance = new MiGameUser();
                }
            }
        }
        return sInstance;
    }

    private static final String PREFKEY_LAST_LOGIN_TYPE = "migame_pref_last_login_type";

    /**
     * Returns -1 when nothing has been saved. Otherwise it is the channelId last passed to
     * saveLastLoginType.
     */
    public static int getLastLoginType() {
        return SharedPreferencesUtil.getInstance().getInt(PREFKEY_LAST_LOGIN_TYPE, -1);
    }

    public static void saveLastLoginType(int channelId) {
        SharedPreferencesUtil.getInstance().saveInt(PREFKEY_LAST_LOGIN_TYPE, channelId);
    }

    /**
     * Saves the channelId and channel user name, and remembers the channel as the last login type.
     * An empty or "null" channel name is replaced by the channel's display name.
     */
    public static void updateChannel(int channelId, String channelName) {
        String channelUserName = null;
        // The literal text "null" counts as empty. For example, updateChannel(10, "null") stores
        // the string resource that PluginsUtil.getName(10) points to.
        if (TextUtils.isEmpty(channelName) || "null".equals(channelName)) {
            channelUserName = MiGameSdk.getInstance().getContext().getString(PluginsUtil.getName(channelId));
        } else {
            channelUserName = channelName;
        }
        SharedPreferencesUtil.getInstance().saveInt("channelId", channelId);
        SharedPreferencesUtil.getInstance().saveString("channelUsername", channelUserName);

        // Stores the same id under the separate last-login-type key, so getLastLoginType returns
        // it from then on.
        saveLastLoginType(channelId);
    }

    public int getAppId() {
        return appId;
    }

    public int getChannelId() {
        return channelId;
    }

    public String getChannelName() {
        return channelName;
    }

    public int getCode() {
        return code;
    }

    public String getToken() {
        return token;
    }

    public UserType getType() {
        return type;
    }

    public long getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }

    public boolean isSuc() {
        return suc;
    }


    public boolean isVisitorAcquire() {
        return isVisitorAcquire;
    }

    public void setVisitorAcquire(boolean isVisitorAcquire) {
        this.isVisitorAcquire = isVisitorAcquire;
    }

    public void setType(UserType type) {
        this.type = type;
    }


    private boolean isTouristAccount = false;

    public boolean isTouristAccount() {
        return isTouristAccount;
    }

    public void setTouristAccount(boolean touristAccount) {
        isTouristAccount = touristAccount;
    }

    @Override
    public String toString() {
        return "MiGameUser{" +
                "type=" + type +
                ", code=" + code +
                ", suc=" + suc +
                ", appId=" + appId +
                ", channelId=" + channelId +
                ", userId=" + userId +
                ", userName='" + userName + '\'' +
                ", token='" + token + '\'' +
                ", channelName='" + channelName + '\'' +
                ", isVisitorAcquire=" + isVisitorAcquire +
                ", isTouristAccount=" + isTouristAccount +
                '}';
    }

    public enum UserType {
        login, bind
    }

}
