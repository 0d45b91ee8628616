/*
 * Stand-in for the servers the SDK talks to, which can't be had here: the log server, the SDK
 * server (auto-login, server log, pay status) and its CDN. One HTTP server on 127.0.0.1; the JVM's
 * http.proxyHost/http.proxyPort aim the app's requests for those host names at it, so the code
 * keeps its URLs. It keeps what it receives and answers from that and from its own settings.
 */
package sdkserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class SdkServer {

    /** One request as received: its path and its query and form parameters. */
    public static class Received {
        public final String path;
        public final Map<String, String> params;

        Received(String path, Map<String, String> params) {
            this.path = path;
            this.params = params;
        }

        @Override
        public String toString() {
            return path + " " + params;
        }
    }

    /** What open_game_log answers with; a test may change it. */
    public final Map<String, String> settings = new LinkedHashMap<String, String>();
    private final List<Received> received = new ArrayList<Received>();
    private final Set<String> paidCallbacks = new HashSet<String>();
    private final Map<String, Integer> logins = new LinkedHashMap<String, Integer>();
    private final File staticDir;
    private HttpServer server;

    /** @param staticDir the folder the CDN serves under /static/ */
    public SdkServer(File staticDir) {
        this.staticDir = staticDir;
        settings.put("reyunAppKey", "reyun-miniman");
        settings.put("isNeedOnlineLog", "1");
        settings.put("isNeedUpgradeLog", "1");
    }

    /** Starts on a free port of 127.0.0.1 and aims the JVM's HTTP proxy at it. */
    public SdkServer start() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
        server.start();
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
        return this;
    }

    public void stop() {
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
        server.stop(0);
    }

    /** The pay service marks this order paid: search_status answers "1" for it from now on. */
    public synchronized void markPaid(String callback) {
        paidCallbacks.add(callback);
    }

    /** The requests received so far whose path starts with the prefix, oldest first. */
    public synchronized List<Received> received(String pathPrefix) {
        List<Received> list = new ArrayList<Received>();
        for (Received r : received) {
            if (r.path.startsWith(pathPrefix)) {
                list.add(r);
            }
        }
        return list;
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Map<String, String> params = new LinkedHashMap<String, String>();
        parse(exchange.getRequestURI().getRawQuery(), params);
        parse(new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8), params);
        int status = 200;
        byte[] body;
        synchronized (this) {
            received.add(new Received(path, params));
            if (path.startsWith("/static/")) {
                File file = new File(staticDir, path.substring("/static/".length()));
                body = file.isFile() ? Files.readAllBytes(file.toPath()) : null;
            } else if (path.equals("/sdk/log/open_game_log/")) {
                body = answer("0", quote(json(settings))).getBytes(StandardCharsets.UTF_8);
            } else if (path.startsWith("/sdk/log/")) {
                body = answer("0", "\"\"").getBytes(StandardCharsets.UTF_8);
            } else if (path.equals("/sdk/pay/search_status/")) {
                String result = paidCallbacks.contains(params.get("callback")) ? "1" : "0";
                body = answer("0", quote("[{\"result\":\"" + result + "\"}]")).getBytes(StandardCharsets.UTF_8);
            } else if (path.equals("/sdk/login/json")) {
                body = login(params.get("open_id"), params.get("login_key")).getBytes(StandardCharsets.UTF_8);
            } else if (path.equals("/service/log")) {
                body = "{\"code\":0}".getBytes(StandardCharsets.UTF_8);
            } else {
                body = null;
            }
        }
        if (body == null) {
            status = 404;
            body = "not found".getBytes(StandardCharsets.UTF_8);
        }
        exchange.sendResponseHeaders(status, body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }

    /** The sign-in service's auto-login: code 0 for an open_id that comes with a login_key. */
    private String login(String openId, String loginKey) {
        if (openId == null || openId.isEmpty() || loginKey == null || loginKey.isEmpty()) {
            return "{\"code\":1,\"msg\":\"login_key required\"}";
        }
        Integer count = logins.get(openId);
        count = count == null ? 1 : count + 1;
        logins.put(openId, count);
        String timestamp = String.valueOf(System.currentTimeMillis() / 1000);
        Map<String, String> msg = new LinkedHashMap<String, String>();
        msg.put("open_id", openId);
        msg.put("login_key", loginKey);
        msg.put("login_count", String.valueOf(count));
        msg.put("game_user_id", String.valueOf(100000 + new ArrayList<String>(logins.keySet()).indexOf(openId)));
        msg.put("token", md5(openId + loginKey + timestamp));
        msg.put("timestamp", timestamp);
        return "{\"code\":0,\"msg\":" + json(msg) + "}";
    }

    private static String answer(String code, String msgJson) {
        return "{\"code\":\"" + code + "\",\"msg\":" + msgJson + "}";
    }

    private static String json(Map<String, String> map) {
        StringBuilder sb = new StringBuilder("{");
        for (Map.Entry<String, String> e : map.entrySet()) {
            sb.append(sb.length() > 1 ? "," : "").append(quote(e.getKey())).append(':').append(quote(e.getValue()));
        }
        return sb.append('}').toString();
    }

    private static String quote(String s) {
        return "\"" + s.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }

    private static void parse(String encoded, Map<String, String> into) throws IOException {
        if (encoded == null || encoded.isEmpty()) {
            return;
        }
        for (String pair : encoded.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(key, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    private static String md5(String s) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
