// Part of the stand-in for the app's PHP backend and FCM (not served here): the HTTPS server of every host name.
package com.allerio.apple.rventes.standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicLong;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Stand-in for the app's remote hosts: its PHP backend (every /app/<name>.php of every host name,
 * see Backend; SendPush.php sends the app's pushes to FCM with the server's key), the uploaded images
 * under /app/uploads/ and FCM's legacy /fcm/send.
 * HTTPS on 127.0.0.1:443; the names resolve to 127.0.0.1 through -Djdk.net.hosts.file.
 * Data: in memory, seeded from stubs/com/allerio/apple/rventes/standin/seed.txt (relative to the
 * working directory); images from uploads/ beside it. Started once per JVM: StandInTestRunner keeps
 * this package out of Robolectric's sandboxes, so it uses no android.* class and all tests share one state.
 */
public final class StandInServer {
    private static final String STARTED_PROP = "standin.server.started";

    private static Store store;
    private static Backend backend;
    private static final List<String> PUSHES = Collections.synchronizedList(new ArrayList<>());
    /** The FCM server key, held by the backend alone (a placeholder here). */
    private static final String SERVER_KEY = "key=YOUR_FCM_SERVER_KEY";
    private static final AtomicLong MESSAGE_IDS = new AtomicLong(6000000000000000000L);

    private StandInServer() {}

    public static void ensureStarted() throws Exception {
        synchronized (System.getProperties()) {
            if (System.getProperty(STARTED_PROP) != null) {
                return;
            }
            store = new Store(new File("stubs/com/allerio/apple/rventes/standin/seed.txt"));
            backend = new Backend(store);

            String ksPath = System.getProperty("standin.keystore", "target/standin/server.p12");
            char[] pw = System.getProperty("standin.keystore.password", "changeit").toCharArray();
            int port = Integer.getInteger("standin.port", 443);

            KeyStore ks = KeyStore.getInstance("PKCS12");
            try (InputStream in = new FileInputStream(ksPath)) {
                ks.load(in, pw);
            }
            // Use the JDK's own JSSE provider explicitly: Robolectric may have put Conscrypt first.
            KeyManagerFactory kmf = KeyManagerFactory.getInstance("SunX509", "SunJSSE");
            kmf.init(ks, pw);
            SSLContext ssl = SSLContext.getInstance("TLS", "SunJSSE");
            ssl.init(kmf.getKeyManagers(), null, null);
            warmUpJsse(ssl);

            HttpsServer server = HttpsServer.create(new InetSocketAddress("127.0.0.1", port), 0);
            server.setHttpsConfigurator(new HttpsConfigurator(ssl));
            server.createContext("/", ex -> {
                try {
                    serve(ex);
                } catch (Exception e) {
                    e.printStackTrace();
                    reply(ex, 500, "text/plain; charset=utf-8", "stand-in error: " + e);
                }
            });
            server.setExecutor(Executors.newCachedThreadPool(r -> {
                Thread t = new Thread(r, "standin-https");
                t.setDaemon(true);
                return t;
            }));
            server.start();
            System.setProperty(STARTED_PROP, "127.0.0.1:" + port);
            System.out.println("[standin] HTTPS stand-in server on 127.0.0.1:" + port);
        }
    }

    // ---- test hooks

    /** The raw JSON bodies of every push FCM received, oldest first. */
    public static List<String> pushes() {
        return new ArrayList<>(PUSHES);
    }

    /** The OTP last "sent by SMS" to that mobile number, or null. */
    public static String lastOtp(String mobile) {
        synchronized (store) {
            return backend.otps.get(mobile);
        }
    }

    /** A copy of a table's rows (all values strings); names as in Store.TABLES. */
    public static List<Map<String, String>> table(String name) {
        synchronized (store) {
            return store.snapshot(name);
        }
    }

    // ---- HTTP

    private static void serve(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        if (path.equals("/fcm/send")) {
            fcm(ex, ex.getRequestHeaders().getFirst("Authorization"));
        } else if (path.equals("/app/SendPush.php")) {
            fcm(ex, SERVER_KEY); // the backend's SendPush.php: the app's JSON body on to FCM, with the server's key
        } else if (path.startsWith("/app/uploads/")) {
            File file = new File(store.uploads, path.substring("/app/uploads/".length()));
            if (!file.isFile()) {
                reply(ex, 404, "text/plain; charset=utf-8", "Not Found");
            } else {
                reply(ex, 200, path.endsWith(".png") ? "image/png" : "image/jpeg", Files.readAllBytes(file.toPath()));
            }
        } else if (path.startsWith("/app/") && path.endsWith(".php")) {
            Map<String, String> params = parseForm(ex.getRequestURI().getRawQuery());
            params.putAll(parseForm(readBody(ex)));
            String body;
            synchronized (store) {
                body = backend.handle(path.substring(5, path.length() - 4), params);
            }
            if (body == null) {
                reply(ex, 404, "text/plain; charset=utf-8", "Not Found");
            } else {
                boolean json = body.startsWith("{") || body.startsWith("[");
                reply(ex, 200, json ? "application/json; charset=utf-8" : "text/plain; charset=utf-8", body);
            }
        } else {
            reply(ex, 404, "text/plain; charset=utf-8", "Not Found");
        }
    }

    /** FCM's legacy HTTP API: checks the server key, keeps the push, answers as FCM does. */
    private static void fcm(HttpExchange ex, String auth) throws IOException {
        String body = readBody(ex);
        if (auth == null || !auth.startsWith("key=") || auth.length() == 4) {
            reply(ex, 401, "text/html; charset=UTF-8", "<HTML><BODY>Unauthorized</BODY></HTML>");
            return;
        }
        String to = Json.field(body, "to");
        String condition = Json.field(body, "condition");
        if (to == null && condition == null) {
            reply(ex, 400, "text/plain; charset=UTF-8", "Missing \"to\" field.");
            return;
        }
        PUSHES.add(body);
        System.out.println("[standin] FCM push to " + (to != null ? to : condition) + ": "
                + Json.field(body, "title") + " / " + Json.field(body, "body"));
        long id = MESSAGE_IDS.incrementAndGet();
        String reply;
        if (to == null || to.startsWith("/topics/")) {
            reply = "{\"message_id\":" + id + "}";
        } else {
            boolean known;
            synchronized (store) {
                known = backend.knownToken(to);
            }
            reply = "{\"multicast_id\":" + id + ",\"success\":" + (known ? 1 : 0) + ",\"failure\":" + (known ? 0 : 1)
                    + ",\"canonical_ids\":0,\"results\":[" + (known ? "{\"message_id\":\"0:" + id + "\"}" : "{\"error\":\"InvalidRegistration\"}") + "]}";
        }
        reply(ex, 200, "application/json; charset=UTF-8", reply);
    }

    /**
     * JSSE's static tables (sun.security.ssl.NamedGroup) query AlgorithmParameters("EC") once, at
     * class-init time. If Robolectric's Conscrypt provider is first in the list at that moment, its
     * ECParameters rejects the binary (F2m) curves and JSSE is broken for the rest of the JVM.
     * So initialise JSSE with Conscrypt temporarily out of the provider list.
     */
    private static void warmUpJsse(SSLContext ssl) {
        java.security.Provider[] before = java.security.Security.getProviders();
        int pos = -1;
        for (int i = 0; i < before.length; i++) {
            if (before[i].getName().equals("Conscrypt")) pos = i + 1;
        }
        if (pos > 0) java.security.Security.removeProvider("Conscrypt");
        try {
            ssl.createSSLEngine().getSupportedCipherSuites();
        } finally {
            if (pos > 0) java.security.Security.insertProviderAt(before[pos - 1], pos);
        }
    }

    static String readBody(HttpExchange ex) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (InputStream in = ex.getRequestBody()) {
            byte[] buf = new byte[4096];
            int n;
            while ((n = in.read(buf)) > 0) out.write(buf, 0, n);
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }

    /** Form or query text to a map; the app sends queries unencoded, so a bad %-escape is kept as it is. */
    static Map<String, String> parseForm(String body) {
        Map<String, String> m = new LinkedHashMap<>();
        if (body == null) return m;
        for (String pair : body.split("&")) {
            if (pair.isEmpty()) continue;
            int i = pair.indexOf('=');
            String k = i < 0 ? pair : pair.substring(0, i);
            String v = i < 0 ? "" : pair.substring(i + 1);
            m.put(decode(k), decode(v));
        }
        return m;
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (IllegalArgumentException | java.io.UnsupportedEncodingException e) {
            return s;
        }
    }

    static void reply(HttpExchange ex, int code, String type, String body) throws IOException {
        reply(ex, code, type, body.getBytes(StandardCharsets.UTF_8));
    }

    static void reply(HttpExchange ex, int code, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, bytes.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(bytes);
        }
    }
}
