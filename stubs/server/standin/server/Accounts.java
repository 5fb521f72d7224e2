package standin.server;

import com.chuanglan.shanyan_sdk.OneKeyLoginManager;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.TreeSet;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import standin.server.SdkServer.Reply;

/**
 * Part of the stand-in server: its players, their tokens, the SMS codes it issues, and the
 * platform accounts; and what each path does with them.
 */
public class Accounts {

    static class User {
        final long id;
        final String name;
        boolean tourist;
        final long registeredAt = System.currentTimeMillis();
        final Set<Integer> channels = new TreeSet<>();
        String mobile = "";

        User(long id, String name, boolean tourist) {
            this.id = id;
            this.name = name;
            this.tourist = tourist;
        }

        /** The key of the player's real-name record: the phone number, or the user id without one. */
        String recordKey() {
            return mobile.isEmpty() ? "user:" + id : mobile;
        }
    }

    static class Session {
        final User user;
        final String token = UUID.randomUUID().toString();
        final String refreshToken = UUID.randomUUID().toString();
        final String aesKey = UUID.randomUUID().toString().replace("-", "").substring(0, 16);
        final String signKey = UUID.randomUUID().toString().replace("-", "");

        Session(User user) {
            this.user = user;
        }
    }

    private final Random random = new Random();
    private final Map<String, User> users = new HashMap<>();
    private final Map<String, Session> sessions = new HashMap<>();
    private final Map<String, Session> refreshTokens = new HashMap<>();
    private final Map<String, String> smsCodes = new HashMap<>();
    private final Set<String> usedOauthCodes = new HashSet<>();
    private final Map<String, String[]> platformAccounts = new HashMap<>();
    private final Map<String, String> platformTokens = new HashMap<>();
    private long nextUserId = 10001;

    Session session(String token) {
        return sessions.get(token);
    }

    synchronized User user(long id) {
        for (User user : users.values()) {
            if (user.id == id) {
                return user;
            }
        }
        return null;
    }

    /** A test's own call: every login expires, so requests with a token and auto-logins are refused. */
    public synchronized void expireLogins() {
        sessions.clear();
        refreshTokens.clear();
    }

    /** The SMS code last sent to the number, as the player would read it. */
    public synchronized String smsCode(String mobile) {
        return smsCodes.get(mobile);
    }

    Reply legacy(String path, JSONObject request) throws JSONException {
        switch (path) {
            case "/config/fetch":
                return Reply.ok(new JSONObject().put("serverNowTime", System.currentTimeMillis())
                        .put("loginConfig", new JSONArray().put(new JSONObject().put("channelId", 23)
                                .put("subChannel", "shanyan").put("appid", "one-key-local").put("appKey", "one-key-local-key")))
                        .put("touristBindTip", new JSONArray().put(new JSONObject().put("tipMinute", 10))).put("privacyPopup", new JSONArray().put("init")));
            case "/user/verifyCode":
                String code = String.format("%06d", random.nextInt(1000000));
                smsCodes.put(request.getString("mobile"), code);
                // The code goes only to standard output and no text message is sent, so tests read
                // it through smsCode.
                System.out.println("server: SMS code for " + request.getString("mobile") + ": " + code);
                // The clients read verifyCode; it stays empty, as the code comes only by text message.
                return Reply.ok(new JSONObject().put("mobile", request.getString("mobile")).put("verifyCode", ""));
            case "/privacy/report":
                return Reply.ok(null);
            default:
                return Reply.fail(404, "未知的请求 " + path);
        }
    }

    Reply login(String path, JSONObject request) throws JSONException {
        if (path.endsWith("/refreshToken")) {
            Session old = refreshTokens.remove(request.optString("refreshToken"));
            if (old == null || old.user.id != request.optLong("userId")) {
                return Reply.fail(2009, "登录已过期，请重新登录");
            }
            sessions.remove(old.token);
            return Reply.ok(open(old.user, request));
        }
        JSONObject extension = request.optJSONObject("extension");
        if (extension == null) {
            return Reply.fail(2009, "参数错误");
        }
        int channelId = request.optInt("channelId");
        try {
            String key = identity(channelId, extension);
            User user = users.get(key);
            if (user == null) {
                user = new User(nextUserId++, name(key, extension), channelId == 25 || channelId == 100 || channelId == 101);
                users.put(key, user);
            } else if (channelId == 25 && !user.tourist) {
                return Reply.fail(510017, "该设备的游客账号已绑定，请用绑定的账号登录");
            }
            if (channelId == 23) {
                user.mobile = key.substring("mobile:".length());
            }
            user.channels.add(channelId);
            return Reply.ok(open(user, request));
        } catch (Refused refused) {
            return Reply.fail(refused.code, refused.getMessage());
        }
    }

    /** The v3 paths of a signed-in player's account: its bound channels, and binding another one. */
    Reply call(String path, Session session, JSONObject request) throws JSONException {
        if (path.equals("/v3/user/bindList")) {
            JSONArray bindList = new JSONArray();
            for (int channelId : session.user.channels) {
                bindList.put(new JSONObject().put("channelId", channelId));
            }
            return Reply.ok(new JSONObject().put("bindlist", bindList));
        }
        int channelId = request.optInt("channelId");
        JSONObject extension = request.optJSONObject("extension");
        try {
            String key = identity(channelId, extension == null ? new JSONObject() : extension);
            User owner = users.get(key);
            if (owner != null && owner != session.user) {
                return Reply.fail(2002, "该账号已绑定其他账号");
            }
            users.put(key, session.user);
            session.user.channels.add(channelId);
            if (channelId == 23) {
                session.user.mobile = key.substring("mobile:".length());
            }
            session.user.tourist = false;
            return Reply.ok(new JSONObject().put("isTouristAccount", false).put("channelUsername", name(key, extension)));
        } catch (Refused refused) {
            return Reply.fail(refused.code, refused.getMessage());
        }
    }

    private static class Refused extends Exception {
        final int code;

        Refused(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    /** The account key that a channel's sign-in stands for, once its proof is checked. */
    private String identity(int channelId, JSONObject extension) throws Refused {
        switch (channelId) {
            case 25:
                return "device:" + extension.optString("uniqueIdentify");
            case 100:
            case 101:
                return "visitor:" + extension.optString("uniqueIdentify");
            case 10:
                String code = extension.optString("code");
                if (code.isEmpty() || !usedOauthCodes.add(code)) {
                    throw new Refused(2004, "授权失败，请重试");
                }
                return "account:" + code.substring(0, code.lastIndexOf(':') + 1);
            case 13:
                String uid = extension.optString("uid");
                if (!extension.optString("serviceToken").equals(platformTokens.get(uid))) {
                    throw new Refused(2004, "平台账号验证失败");
                }
                return "platform:" + uid;
            case 23:
                if ("flashMobile".equals(extension.optString("loginType"))) {
                    String number = OneKeyLoginManager.numberOf(extension.optString("token"));
                    if (number == null) {
                        throw new Refused(2004, "一键登录验证失败");
                    }
                    return "mobile:" + number;
                }
                String mobile = extension.optString("mobile");
                String sent = smsCodes.get(mobile);
                if (sent == null) {
                    throw new Refused(2005, "验证码已过期");
                }
                if (!sent.equals(extension.optString("verifyCode"))) {
                    throw new Refused(2006, "验证码不匹配");
                }
                smsCodes.remove(mobile);
                return "mobile:" + mobile;
            default:
                throw new Refused(2001, "不支持的登录方式 " + channelId);
        }
    }

    /** The user name of the account that a checked sign-in's key stands for. */
    private static String name(String key, JSONObject extension) {
        if (key.startsWith("platform:")) {
            return extension.optString("name");
        }
        if (key.startsWith("mobile:")) {
            return key.substring("mobile:".length());
        }
        return key.startsWith("visitor:") ? "visitor" : "player";
    }

    private JSONObject open(User user, JSONObject request) throws JSONException {
        Session session = new Session(user);
        sessions.put(session.token, session);
        refreshTokens.put(session.refreshToken, session);
        return new JSONObject().put("appid", request.optLong("appid")).put("userId", user.id)
                .put("username", user.name).put("channelUsername", user.name)
                .put("accessToken", UUID.randomUUID().toString()).put("isTouristAccount", user.tourist)
                .put("token", session.token).put("refreshToken", session.refreshToken)
                .put("aesKey", session.aesKey).put("signKey", session.signKey).put("mobile", user.mobile)
                .put("registerDay", (System.currentTimeMillis() - user.registeredAt) / 86400000L);
    }

    /** The platform account's paths: forms in, {code, msg, data} out, code 0 for success. */
    JSONObject platform(String path, Map<String, String> form) throws JSONException {
        String name = form.get("name");
        String[] account = name == null ? null : platformAccounts.get(name);
        switch (path) {
            case "/misdk/v2/verifyusername":
                return account == null ? new JSONObject().put("code", 0).put("data", new JSONObject().put("name", name))
                        : platformFail(6066, "账号已存在");
            case "/misdk/v2/registerbynp":
                if (account != null) {
                    return platformFail(6066, "账号已存在");
                }
                String uid = String.valueOf(nextUserId++);
                platformAccounts.put(name, new String[]{form.get("pwd"), uid});
                return new JSONObject().put("code", 0).put("data", new JSONObject().put("uid", uid));
            case "/misdk/v2/loginbynp":
                if (account == null) {
                    return platformFail(5002, "账号不存在");
                }
                if (!account[0].equals(form.get("pwd"))) {
                    return platformFail(6018, "密码错误");
                }
                String serviceToken = UUID.randomUUID().toString();
                platformTokens.put(account[1], serviceToken);
                return new JSONObject().put("code", 0).put("data", new JSONObject().put("uid", account[1])
                        .put("passToken", UUID.randomUUID().toString()).put("serviceToken", serviceToken).put("name", name));
            case "/misdk/v2/updatepwd":
                for (String[] held : platformAccounts.values()) {
                    if (held[1].equals(form.get("uid")) && form.get("token") != null && form.get("token").equals(platformTokens.get(held[1]))) {
                        if (!held[0].equals(form.get("oldPwd"))) {
                            return platformFail(6018, "密码错误");
                        }
                        held[0] = form.get("newPwd");
                        return new JSONObject().put("code", 0).put("data", new JSONObject());
                    }
                }
                return platformFail(5002, "账号不存在");
            default:
                return platformFail(404, "未知的请求 " + path);
        }
    }

    private static JSONObject platformFail(int code, String msg) throws JSONException {
        return new JSONObject().put("code", code).put("msg", msg);
    }
}
