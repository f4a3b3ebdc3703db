/*
 * Stand-in for the app's own server (update check and download, feedback), which can't be had: a
 * small HTTPS server on port 443 of this machine. The test JVM sends update.example and
 * app.service.example here (stubs/host/hosts as jdk.net.hosts.file) and trusts its certificate:
 * target/stub-server.p12, made by keytool on each build (pom.xml), is both its key store and the
 * JVM's javax.net.ssl.trustStore.
 */
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Parses each request body as a url-encoded form, dropping pairs that have no '=' or an empty
 * name, and routes by path. An upgrade check must carry a valid md5 sign or gets 403. A suggestion
 * with a bad sign or blank text still gets 200, with a fail result in the JSON. A download sends
 * the apk bytes, and any other path gets 404. Any exception in handle becomes a 500 whose body is
 * the exception text. upgradeChecks and suggestions record what arrived, for the tests to read.
 * With latestCode 1 and vercode 1, the reply has result false and ver_exist true.
 */
public class AppServer {

    /** The salts the app signs its forms with (SplashActivity.requestUpgrade, YjfkActivity). */
    public static final String UPGRADE_KEY = "YOUR_SIGN_KEY";
    public static final String SUGGESTION_SALT = "YOUR_SIGN_SALT";

    /** The latest version: its code, name, notes and apk (served at /download/fileName). */
    public final int latestCode;
    public final String latestName;
    public final String comment;
    public final String fileName;
    public final byte[] file;
    public final HttpsServer server;
    public volatile int upgradeChecks;
    public final List<String> suggestions = new CopyOnWriteArrayList<String>();

    public AppServer(int latestCode, String latestName, String comment, String fileName, byte[] file)
            throws Exception {
        this.latestCode = latestCode;
        this.latestName = latestName;
        this.comment = comment;
        this.fileName = fileName;
        this.file = file;
        server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(tls()));
        server.createContext("/", exchange -> {
            try {
                handle(exchange);
            } catch (Exception e) {
                send(exchange, 500, "text/plain", e.toString().getBytes(StandardCharsets.UTF_8));
            }
        });
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    /** TLS with the key of the keystore that is also the JVM's trust store. */
    public static SSLContext tls() throws Exception {
        char[] password = System.getProperty("javax.net.ssl.trustStorePassword").toCharArray();
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(System.getProperty("javax.net.ssl.trustStore"))) {
            keys.load(in, password);
        }
        KeyManagerFactory factory = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        factory.init(keys, password);
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(factory.getKeyManagers(), null, null);
        return context;
    }

    void handle(HttpExchange exchange) throws Exception {
        String path = exchange.getRequestURI().getPath();
        Map<String, String> form = new HashMap<String, String>();
        for (String pair : new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        String reply;
        if (path.equals("/api/upgrade")) {
            if (!signed(form, UPGRADE_KEY, "packname", "vername", "vercode", "timestamp")) {
                send(exchange, 403, "text/plain", "bad sign".getBytes(StandardCharsets.UTF_8));
                return;
            }
            int code = Integer.parseInt(form.get("vercode"));
            upgradeChecks++;
            // ver_exist: the app's version is a published one (not newer than the latest).
            reply = "{\"result\":" + (latestCode > code) + ",\"appurl\":" + quote("https://update.example/download/" + fileName)
                    + ",\"filename\":" + quote(fileName) + ",\"comment\":" + quote(comment)
                    + ",\"vername\":" + quote(latestName) + ",\"ver_exist\":" + (code <= latestCode) + "}";
        } else if (path.equals("/api/suggestion")) {
            String text = form.containsKey("suggestion") ? form.get("suggestion").trim() : "";
            if (!signed(form, SUGGESTION_SALT, "packname", "vername", "vercode", "suggestion", "timestamp")) {
                reply = "{\"result\":\"fail\",\"msg\":\"签名错误\"}";
            } else if (text.isEmpty()) {
                reply = "{\"result\":\"fail\",\"msg\":\"反馈内容不能为空\"}";
            } else {
                suggestions.add(text);
                reply = "{\"result\":\"success\",\"msg\":\"感谢您的反馈！\"}";
            }
        } else if (path.equals("/download/" + fileName)) {
            send(exchange, 200, "application/vnd.android.package-archive", file);
            return;
        } else {
            send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            return;
        }
        System.out.println("App server: " + path + " -> " + reply);
        send(exchange, 200, "application/json; charset=utf-8", reply.getBytes(StandardCharsets.UTF_8));
    }

    /** The sign is the md5 of the named fields in order, then the salt, as 32 lower-case hex digits. */
    static boolean signed(Map<String, String> form, String salt, String... fields) throws Exception {
        StringBuilder text = new StringBuilder();
        for (String field : fields) {
            if (!form.containsKey(field)) {
                return false;
            }
            text.append(form.get(field));
        }
        byte[] digest = MessageDigest.getInstance("MD5").digest(text.append(salt).toString().getBytes(StandardCharsets.UTF_8));
        StringBuilder hex = new StringBuilder();
        for (byte b : digest) {
            hex.append(String.format("%02x", b));
        }
        return hex.toString().equals(form.get("sign"));
    }

    static String quote(String text) {
        return "\"" + text.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }

    static void send(HttpExchange exchange, int status, String type, byte[] body) throws java.io.IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
