// Stand-in for the app's content server, which can't be had: one small local HTTP server (the JDK's
// com.sun.net.httpserver) that answers the paths the app calls, on any host, with JSON in the
// shapes the app's parsers read. It keeps what the app posts in memory, starting from data.json.
// Alone: java -cp target/classes:<gson jar> com.sina.wbsupergroup.server.ContentServer [port]
package com.sina.wbsupergroup.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class ContentServer {
    /** One answer: a JSON object, or raw bytes (pictures, files). */
    public interface Route {
        Object answer(Call call) throws Exception;
    }

    /** An error answer in the shape ExceptionHandler and ErrorMessage read. */
    public static final class ApiError extends RuntimeException {
        final String code;
        final JsonObject extra;

        public ApiError(String code, String message) {
            this(code, message, new JsonObject());
        }

        public ApiError(String code, String message, JsonObject extra) {
            super(message);
            this.code = code;
            this.extra = extra;
        }
    }

    /** A raw answer (not JSON). */
    public static final class Raw {
        final byte[] bytes;
        final String type;

        public Raw(byte[] bytes, String type) {
            this.bytes = bytes;
            this.type = type;
        }
    }

    private final Map<String, Route> routes = new HashMap<>();
    private final Store store;
    private HttpServer http;
    private ExecutorService executor;
    private String baseUrl;

    public ContentServer(Store store) {
        this.store = store;
        AccountRoutes.register(this);
        StatusRoutes.register(this);
        CardRoutes.register(this);
        ComposeRoutes.register(this);
        MessageRoutes.register(this);
        ProfileRoutes.register(this);
        VideoRoutes.register(this);
        AdRoutes.register(this);
        MiscRoutes.register(this);
    }

    public Store store() {
        return store;
    }

    void route(String path, Route route) {
        routes.put(path, route);
    }

    /** Starts on the loopback address; port 0 takes a free port. */
    public ContentServer start(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        executor = Executors.newFixedThreadPool(4, r -> {
            Thread t = new Thread(r, "content-server");
            t.setDaemon(true);
            return t;
        });
        http.setExecutor(executor);
        http.createContext("/", this::handle);
        http.start();
        baseUrl = "http://127.0.0.1:" + http.getAddress().getPort();
        store.setBaseUrl(baseUrl);
        return this;
    }

    public void stop() {
        if (http != null) {
            http.stop(0);
            executor.shutdownNow();
            http = null;
        }
    }

    public String baseUrl() {
        return baseUrl;
    }

    private void handle(HttpExchange exchange) throws IOException {
        int status = 200;
        byte[] body;
        String type = "application/json; charset=utf-8";
        String path = exchange.getRequestURI().getPath();
        try {
            Call call = new Call(this, exchange);
            Route route = routes.get(trim(path));
            if (route == null && path.startsWith("/pic/")) {
                route = routes.get("/pic");
            }
            if (route == null && path.startsWith("/clip/")) {
                route = routes.get("/clip");
            }
            if (route == null && path.startsWith("/emotions/")) {
                route = routes.get("/emotions");
            }
            if ("1".equals(call.param("captcha"))) {
                // any call asked with captcha=1 meets the robot check, with the session that /validate/init takes
                exchange.getResponseHeaders().set("X-Sessionid", store.newId());
                route = c -> {
                    throw new ApiError("394002", "please verify you are human");
                };
            }
            Store.User caller = store.sessionUser(call.param("gsid"));
            if (caller != null && caller.deleted) {
                // a session of a deleted account: the answer the app reads as wrong credentials
                route = c -> {
                    throw new ApiError("-100", "This account was deleted. Please log in with another account");
                };
            }
            if (route == null) {
                status = 404;
                body = error("404", "no such path: " + path).toString().getBytes(StandardCharsets.UTF_8);
                System.err.println("content server: unserved " + exchange.getRequestMethod() + " " + path);
            } else {
                Object answer;
                synchronized (store) {
                    answer = route.answer(call);
                }
                if (answer instanceof Raw) {
                    body = ((Raw) answer).bytes;
                    type = ((Raw) answer).type;
                } else {
                    body = String.valueOf((JsonElement) answer).getBytes(StandardCharsets.UTF_8);
                }
            }
        } catch (ApiError e) {
            JsonObject answer = error(e.code, e.getMessage());
            e.extra.entrySet().forEach(f -> answer.add(f.getKey(), f.getValue()));
            body = answer.toString().getBytes(StandardCharsets.UTF_8);
        } catch (Exception e) {
            e.printStackTrace();
            status = 500;
            body = error("500", String.valueOf(e)).toString().getBytes(StandardCharsets.UTF_8);
        }
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static String trim(String path) {
        if (path.length() > 1 && path.endsWith("/")) {
            path = path.substring(0, path.length() - 1);
        }
        if (path.endsWith(".json")) {
            path = path.substring(0, path.length() - 5);
        }
        return path;
    }

    /** Old-style (errno/errmsg) and new-style (code/msg) keys together. */
    static JsonObject error(String code, String message) {
        JsonObject o = new JsonObject();
        o.addProperty("errno", code);
        o.addProperty("errmsg", message);
        o.addProperty("code", code);
        o.addProperty("msg", message);
        return o;
    }

    static Map<String, String> parseQuery(String query, Map<String, String> into) {
        if (query == null || query.isEmpty()) {
            return into;
        }
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            String name = decode(eq < 0 ? pair : pair.substring(0, eq));
            String value = eq < 0 ? "" : decode(pair.substring(eq + 1));
            // the app's CheckUrlInterceptor keeps the first value of a repeated name
            into.putIfAbsent(name, value);
        }
        return into;
    }

    private static String decode(String s) {
        return URLDecoder.decode(s, StandardCharsets.UTF_8);
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8090;
        ContentServer server = new ContentServer(Store.load()).start(port);
        System.out.println("content server at " + server.baseUrl());
        Thread.currentThread().join();
    }
}
