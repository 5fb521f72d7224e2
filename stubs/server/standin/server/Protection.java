package standin.server;

import java.time.LocalDate;
import java.time.LocalTime;
import java.time.Period;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import standin.server.SdkServer.Reply;

/**
 * Part of the stand-in server: the real-name strategy and records of its data file (keyed by the
 * player's phone number), the real-name page's form, a minor's payment limits, and the answers to
 * play-time reports, counted against the daily minutes and the night window of the data file.
 */
public class Protection {

    private static final int DAY_SECONDS = 86400;

    private final JSONObject strategy;
    private final JSONObject records;
    private final JSONObject playTime;
    private final Orders orders;
    private final Map<String, Integer> minutesPlayed = new HashMap<>();

    Protection(JSONObject data, Orders orders) throws JSONException {
        this.strategy = data.getJSONObject("realnameStrategy");
        this.records = data.getJSONObject("realname");
        this.playTime = data.getJSONObject("playTime");
        this.orders = orders;
    }

    /** A test's own call: the night window, as "HH:mm" times, instead of the data file's. */
    public synchronized void setNightWindow(String start, String end) throws JSONException {
        playTime.put("nightStart", start).put("nightEnd", end);
    }

    Reply strategy() {
        return Reply.ok(strategy);
    }

    /**
     * The real-name page's form: the age comes from the ID number's birth date (its digits 7 to
     * 14), and the player is recorded as verified at that age.
     */
    synchronized JSONObject realnamePage(Map<String, String> form, Accounts accounts) throws JSONException {
        String userId = form.getOrDefault("userId", "");
        Accounts.User user = userId.matches("\\d+") ? accounts.user(Long.parseLong(userId)) : null;
        String idNumber = form.getOrDefault("idNumber", "");
        LocalDate birth;
        try {
            birth = LocalDate.parse(idNumber.length() == 18 ? idNumber.substring(6, 14) : "", DateTimeFormatter.BASIC_ISO_DATE);
        } catch (DateTimeParseException e) {
            birth = null;
        }
        if (user == null || birth == null || birth.isAfter(LocalDate.now()) || form.getOrDefault("name", "").isEmpty()) {
            return new JSONObject().put("code", 1).put("msg", user == null ? "用户不存在" : "姓名或身份证号码有误");
        }
        int age = Period.between(birth, LocalDate.now()).getYears();
        records.put(user.recordKey(), new JSONObject().put("age", age));
        return new JSONObject().put("code", 0).put("msg", "认证成功").put("age", age);
    }

    synchronized Reply call(String path, Accounts.Session session, JSONObject request) throws JSONException {
        JSONObject record = records.optJSONObject(session.user.recordKey());
        switch (path) {
            case "/v3/realname/verify":
                if (record == null) {
                    return Reply.fail(5504, "无需实名认证");
                }
                if (record.optBoolean("unverified")) {
                    return Reply.fail(5501, "请先完成实名认证");
                }
                return Reply.ok(new JSONObject().put("isTestUser", false).put("age", record.getInt("age"))
                        .put("regStatus", 1).put("pi", "pi-" + session.user.id));
            case "/v3/protection/purchaseLimits":
                return Reply.ok(limits(record == null ? 18 : record.optInt("age", 18), session.user.id, request.optInt("money")));
            case "/v3/protection/report":
                boolean minor = "minor".equals(request.optString("type")) && record != null && record.optInt("age", 18) < 18;
                return Reply.ok(minor ? playTime(record, session.user.id) : remind(1, ""));
            default:
                return Reply.fail(404, "未知的请求 " + path);
        }
    }

    /**
     * A minor's report is one minute played today. Inside the night window: 3; used up: 5; the
     * night window less than warnMinutes away: 2; warnMinutes or fewer left: 4; else 1.
     */
    private JSONObject playTime(JSONObject record, long userId) throws JSONException {
        int played = minutesPlayed.merge(userId + "@" + LocalDate.now(), 1, Integer::sum);
        int left = record.optInt("dailyMinutes", playTime.getInt("dailyMinutes")) - played;
        int warn = playTime.getInt("warnMinutes");
        LocalTime start = LocalTime.parse(playTime.getString("nightStart"));
        LocalTime end = LocalTime.parse(playTime.getString("nightEnd"));
        int now = LocalTime.now().toSecondOfDay();
        int sinceStart = (now - start.toSecondOfDay() + DAY_SECONDS) % DAY_SECONDS;
        int toStart = (DAY_SECONDS - sinceStart) % DAY_SECONDS;
        if (sinceStart < (end.toSecondOfDay() - start.toSecondOfDay() + DAY_SECONDS) % DAY_SECONDS) {
            return remind(3, "现在是休息时间（" + start + "-" + end + "），请明天再来");
        }
        if (left <= 0) {
            return remind(5, "今天的游戏时间已用完");
        }
        if (toStart <= warn * 60) {
            return remind(2, "距离休息时间还有" + (toStart + 59) / 60 + "分钟");
        }
        return left <= warn ? remind(4, "今天还可以玩" + left + "分钟") : remind(1, "");
    }

    private static JSONObject remind(int status, String message) throws JSONException {
        return new JSONObject().put("fatigueRemindStatus", status).put("fatigueRemindMsg", message);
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
