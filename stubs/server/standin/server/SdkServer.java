package standin.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.Properties;

/**
 * Stand-in for the SDK's server: a plain HTTP server on this machine, with its state in memory.
 * It listens where the app's configuration asset (SERVER_URL) says.
 */
public class SdkServer {

    public static final String DATA_DIR = "stubs/server/data/";

    private static SdkServer running;

    private final HttpServer http;
    final Properties keys = new Properties();

    private SdkServer(URI url) throws IOException {
        try (InputStream in = new FileInputStream(DATA_DIR + "keys.properties")) {
            keys.load(in);
        }
        http = HttpServer.create(new InetSocketAddress(url.getHost(), url.getPort()), 0);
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

    private void handle(HttpExchange exchange) throws IOException {
        byte[] body = readAll(exchange.getRequestBody());
        String path = exchange.getRequestURI().getPath();
        System.out.println("server: " + exchange.getRequestMethod() + " " + path);
        String answer = answer(path, new String(body, StandardCharsets.UTF_8));
        byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json;charset=utf-8");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    String answer(String path, String body) {
        return "{\"code\":404,\"desc\":\"unknown path " + path + "\"}";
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
}
