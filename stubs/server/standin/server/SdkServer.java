package standin.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.xiaomi.mgp.sdk.utils.AESEncryption;
import com.xiaomi.mgp.sdk.utils.Base64;
import com.xiaomi.mgp.sdk.utils.RSAHelper;
import com.xiaomi.mgp.sdk.utils.SignUtils;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the SDK's server: a plain HTTP server on this machine, with its state in memory. It
 * listens where the app's configuration asset (SERVER_URL) says and speaks the SDK's wire
 * protocol: the older endpoints take data RSA-encrypted with the server's key and answer it
 * RSA-encrypted for the client's key; the v3 endpoints (/v3/) take login and refreshToken RSA-wrapped
 * with the client's AES key, and everything else AES-encrypted with the key of the caller's token.
 * The platform account's paths take forms, the analytics path plain JSON. What each path does is in
 * Accounts.
 */
public class SdkServer {

    public static final String DATA_DIR = "stubs/server/data/";

    /** The real-name page: its script sends the form back here and, when accepted, tells the app. */
    private static final String REALNAME_PAGE = "<html><body><h1>实名认证</h1><form id=\"f\"><input name=\"name\" placeholder=\"姓名\">"
            + "<input name=\"idNumber\" placeholder=\"身份证号码\"><button>提交</button></form><script>f.onsubmit=function(e){e.preventDefault();"
            + "fetch(location.href,{method:'POST',body:'userId='+new URLSearchParams(location.search).get('userId')+'&'+new URLSearchParams(new FormData(f))})"
            + ".then(function(r){return r.json()}).then(function(a){a.code==0?MgpBridge.callHandler('realnameCompleted',JSON.stringify(a),'1'):alert(a.msg)})}"
            + "</script></body></html>";

    private static SdkServer running;

    final Properties keys = new Properties();
    final Accounts accounts = new Accounts();
    final Orders orders = new Orders();
    final Protection protection;
    final GameData gameData;
    /** Every analytics event received, in order. */
    public final List<JSONObject> events = new ArrayList<>();

    private SdkServer(URI url) throws IOException {
        try (InputStream in = new FileInputStream(DATA_DIR + "keys.properties")) {
            keys.load(in);
        }
        try (InputStream in = new FileInputStream(DATA_DIR + "records.json")) {
            JSONObject data = new JSONObject(new String(readAll(in), StandardCharsets.UTF_8));
            protection = new Protection(data, orders);
            gameData = new GameData(data);
        } catch (JSONException e) {
            throw new IOException(e);
        }
        HttpServer http = HttpServer.create(new InetSocketAddress(url.getHost(), url.getPort()), 0);
        http.createContext("/", this::handle);
        http.start();
    }

    /** Starts the server once per process; later calls return the running one. */
    public static synchronized SdkServer start(String url) throws IOException {
        if (running == null) {
            running = new SdkServer(URI.create(url));
        }
        return running;
    }

    public Accounts accounts() {
        return accounts;
    }

    public Orders orders() {
        return orders;
    }

    public Protection protection() {
        return protection;
    }

    public GameData gameData() {
        return gameData;
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String body = new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8);
        String answer;
        try {
            answer = answer(path, body);
        } catch (Exception e) {
            e.printStackTrace();
            answer = "{\"code\":999,\"desc\":\"服务器错误\"}";
        }
        System.out.println("server: " + path);
        byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", answer.startsWith("<") ? "text/html;charset=utf-8" : "application/json;charset=utf-8");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    synchronized String answer(String path, String body) throws Exception {
        if (path.equals("/page/realname")) {
            return body.isEmpty() ? REALNAME_PAGE : protection.realnamePage(form(body), accounts).toString();
        }
        if (path.startsWith("/page/")) {
            return "<html><body><h1>" + path.substring(6) + "</h1></body></html>";
        }
        if (path.equals("/analytics/track")) {
            events.add(new JSONObject(body));
            return "{\"code\":0}";
        }
        if (path.startsWith("/platform/")) {
            return accounts.platform(path.substring("/platform".length()), form(body)).toString();
        }
        JSONObject envelope = new JSONObject(body);
        if (!path.contains("/v3/")) {
            checkSign(envelope, keys.getProperty("APP_KEY"));
            JSONObject request = new JSONObject(RSAHelper.decryptByPrivateKey(envelope.getString("data"), keys.getProperty("SERVER_PRIVATE_KEY")));
            return legacy(path.equals("/order/validateReceipt") ? orders.validateReceipt(request)
                    : path.equals("/realname/strategy") ? protection.strategy()
                    : path.equals("/config/remote") ? gameData.remoteConfig() : accounts.legacy(path, request));
        }
        if (path.equals("/v3/user/login") || path.equals("/v3/user/refreshToken")) {
            checkSign(envelope, keys.getProperty("APP_KEY"));
            JSONObject request = new JSONObject(RSAHelper.decryptByPrivateKey(envelope.getString("data"), keys.getProperty("SERVER_PRIVATE_KEY")));
            return v3(accounts.login(path, request), request.getString("clientAesKey"));
        }
        Accounts.Session session = accounts.session(envelope.optString("token"));
        if (session == null) {
            return reply(2003, "登录已过期");
        }
        checkSign(envelope, keys.getProperty("APP_KEY") + session.signKey);
        byte[] plain = AESEncryption.Decrypt_CBC(Base64.decode2Bytes(envelope.getString("data")), session.aesKey.getBytes());
        JSONObject request = new JSONObject(new String(plain, StandardCharsets.UTF_8));
        Reply reply = path.startsWith("/v3/user/") ? accounts.call(path, session, request)
                : path.startsWith("/v3/order/") ? orders.call(path, session, request)
                : path.equals("/v3/gift/exchange") ? gameData.exchange(session, request) : protection.call(path, session, request);
        return v3(reply, session.aesKey);
    }

    private static void checkSign(JSONObject envelope, String secret) {
        Map<String, String> values = new HashMap<>();
        for (Iterator<String> it = envelope.keys(); it.hasNext(); ) {
            String key = it.next();
            String value = envelope.opt(key).toString();
            if (!"sign".equals(key) && !value.isEmpty()) {
                values.put(key, value);
            }
        }
        if (!SignUtils.encStr(values, secret).equals(envelope.optString("sign"))) {
            throw new SecurityException("bad sign");
        }
    }

    private String legacy(Reply reply) throws JSONException {
        if (reply.data == null) {
            return reply(reply.code, reply.desc);
        }
        String data = RSAHelper.encryptByPublicKey(reply.data.toString(), keys.getProperty("CLIENT_PUBLIC_KEY"));
        return new JSONObject().put("code", reply.code).put("desc", reply.desc).put("data", data).toString();
    }

    private static String v3(Reply reply, String aesKey) throws Exception {
        if (reply.data == null) {
            return reply(reply.code, reply.desc);
        }
        String data = Base64.encode(AESEncryption.Encrypt_CBC(reply.data.toString(), aesKey.getBytes()));
        return new JSONObject().put("code", reply.code).put("desc", reply.desc).put("data", data).toString();
    }

    private static String reply(int code, String desc) throws JSONException {
        return new JSONObject().put("code", code).put("desc", desc).put("data", "").toString();
    }

    private static Map<String, String> form(String body) throws IOException {
        Map<String, String> values = new HashMap<>();
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                values.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return values;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    /** An answer: the code (1 is success), its description and its data. */
    static class Reply {
        final int code;
        final String desc;
        final JSONObject data;

        Reply(int code, String desc, JSONObject data) {
            this.code = code;
            this.desc = desc;
            this.data = data;
        }

        static Reply ok(JSONObject data) {
            return new Reply(1, "success", data);
        }

        static Reply fail(int code, String desc) {
            return new Reply(code, desc, null);
        }
    }
}
