package standin.server;

import java.util.HashSet;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

import standin.server.SdkServer.Reply;

/**
 * Part of the stand-in server: the game's gift codes and remote configuration from its data file.
 * Each gift code can be used once per player.
 */
public class GameData {

    private final JSONObject giftCodes;
    private final JSONObject remoteConfig;
    private final Set<String> usedCodes = new HashSet<>();
    private boolean remoteConfigAvailable = true;

    GameData(JSONObject data) throws JSONException {
        giftCodes = data.getJSONObject("giftCodes");
        remoteConfig = data.getJSONObject("remoteConfig");
    }

    /** A test's own call: the remote configuration is not to be had. */
    public synchronized void setRemoteConfigAvailable(boolean available) {
        remoteConfigAvailable = available;
    }

    synchronized Reply remoteConfig() {
        return remoteConfigAvailable ? Reply.ok(remoteConfig) : Reply.fail(3001, "远程配置暂不可用");
    }

    synchronized Reply exchange(Accounts.Session session, JSONObject request) throws JSONException {
        String code = request.optString("code").trim();
        if (code.isEmpty()) {
            return Reply.fail(4001, "礼包码为空");
        }
        if (!giftCodes.has(code)) {
            return Reply.fail(4002, "礼包码无效");
        }
        if (!usedCodes.add(session.user.id + ":" + code)) {
            return Reply.fail(4003, "礼包码已使用");
        }
        return Reply.ok(new JSONObject().put("gifts", giftCodes.getJSONArray(code)));
    }
}
