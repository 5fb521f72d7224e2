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
        return remoteConfigAvailable ? Reply.ok(remoteConfig) : Reply.fail(3001, "remote config unavailable");
    }

    synchronized Reply exchange(Accounts.Session session, JSONObject request) throws JSONException {
        String code = request.optString("code").trim();
        if (code.isEmpty()) {
            return Reply.fail(4001, "empty gift code");
        }
        if (!giftCodes.has(code)) {
            return Reply.fail(4002, "unknown gift code");
        }
        if (!usedCodes.add(session.user.id + ":" + code)) {
            return Reply.fail(4003, "gift code already used");
        }
        return Reply.ok(new JSONObject().put("gifts", giftCodes.getJSONArray(code)));
    }
}
