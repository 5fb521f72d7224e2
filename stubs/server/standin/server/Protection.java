package standin.server;

import org.json.JSONException;
import org.json.JSONObject;

import standin.server.SdkServer.Reply;

/**
 * Part of the stand-in server: the real-name strategy and records of its data file (keyed by the
 * player's phone number), a minor's payment limits, and the answers to play-time reports.
 */
public class Protection {

    private final JSONObject strategy;
    private final JSONObject records;
    private final Orders orders;

    Protection(JSONObject data, Orders orders) throws JSONException {
        this.strategy = data.getJSONObject("realnameStrategy");
        this.records = data.getJSONObject("realname");
        this.orders = orders;
    }

    /** The real-name page's part: the player completed verification with this age. */
    public synchronized void completeRealname(String mobile, int age) throws JSONException {
        records.put(mobile, new JSONObject().put("age", age));
    }

    Reply strategy() {
        return Reply.ok(strategy);
    }

    synchronized Reply call(String path, Accounts.Session session, JSONObject request) throws JSONException {
        JSONObject record = records.optJSONObject(session.user.mobile);
        switch (path) {
            case "/v3/realname/verify":
                if (record == null) {
                    return Reply.fail(5504, "no real-name record needed");
                }
                if (record.optBoolean("unverified")) {
                    return Reply.fail(5501, "real-name verification needed");
                }
                return Reply.ok(new JSONObject().put("isTestUser", false).put("age", record.getInt("age"))
                        .put("regStatus", 1).put("pi", "pi-" + session.user.id));
            case "/v3/protection/purchaseLimits":
                return Reply.ok(limits(record == null ? 18 : record.optInt("age", 18), session.user.id, request.optInt("money")));
            case "/v3/protection/report":
                boolean minor = "minor".equals(request.optString("type")) && record != null && record.optInt("age", 18) < 18;
                return Reply.ok(new JSONObject().put("fatigueRemindStatus", minor ? record.optInt("fatigue", 1) : 1)
                        .put("fatigueRemindMsg", minor ? record.optString("fatigueMsg") : ""));
            default:
                return Reply.fail(404, "unknown path " + path);
        }
    }

    /** Under 8 may not pay; under 16 up to 50 yuan an order and 200 a month; under 18 100 and 400. */
    private JSONObject limits(int age, long userId, int money) throws JSONException {
        JSONObject answer = new JSONObject().put("age", age).put("limitStatus", 0);
        if (age >= 18) {
            return answer;
        }
        if (age < 8) {
            return answer.put("limitStatus", 1);
        }
        int single = age < 16 ? 5000 : 10000;
        int month = age < 16 ? 20000 : 40000;
        int used = orders.paidMoney(userId);
        answer.put("singleLimit", single).put("monthLimit", month).put("monthUsed", used);
        if (money > single) {
            return answer.put("limitStatus", 2);
        }
        return used + money > month ? answer.put("limitStatus", 3) : answer;
    }
}
