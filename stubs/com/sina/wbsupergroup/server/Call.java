// One request to the local content server stand-in: query, form and multipart parameters in one
// map (first value of a name wins), uploaded parts, and the user that the gsid names.
package com.sina.wbsupergroup.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public final class Call {
    final ContentServer server;
    final Store store;
    final String method;
    final String path;
    final Map<String, String> params = new LinkedHashMap<>();
    final Map<String, byte[]> files = new HashMap<>();
    final Map<String, String> headers = new HashMap<>();
    byte[] body = new byte[0];

    Call(ContentServer server, HttpExchange exchange) throws IOException {
        this.server = server;
        this.store = server.store();
        method = exchange.getRequestMethod();
        path = exchange.getRequestURI().getPath();
        for (Map.Entry<String, java.util.List<String>> h : exchange.getRequestHeaders().entrySet()) {
            if (!h.getValue().isEmpty()) {
                headers.put(h.getKey().toLowerCase(), h.getValue().get(0));
            }
        }
        body = ContentServer.readAll(exchange.getRequestBody());
        String type = headers.getOrDefault("content-type", "");
        if (type.startsWith("application/x-www-form-urlencoded")) {
            ContentServer.parseQuery(new String(body, StandardCharsets.UTF_8), params);
        } else if (type.startsWith("multipart/form-data")) {
            Multipart.parse(body, type, params, files);
        } else if (type.startsWith("application/json") && body.length > 0) {
            try {
                JsonElement json = JsonParser.parseString(new String(body, StandardCharsets.UTF_8));
                if (json.isJsonObject()) {
                    for (Map.Entry<String, JsonElement> e : json.getAsJsonObject().entrySet()) {
                        JsonElement v = e.getValue();
                        params.putIfAbsent(e.getKey(), v.isJsonPrimitive() ? v.getAsString() : v.toString());
                    }
                }
            } catch (RuntimeException ignored) {
                // a body that is not JSON is kept as raw bytes
            }
        }
        // the body first: the app's interceptors append their own uid and gsid to every query,
        // after the names a request sets itself, and the first value of a name wins
        ContentServer.parseQuery(exchange.getRequestURI().getRawQuery(), params);
    }

    public String param(String name) {
        String v = params.get(name);
        return v == null ? "" : v;
    }

    public String param(String name, String fallback) {
        String v = params.get(name);
        return v == null || v.isEmpty() ? fallback : v;
    }

    public int intParam(String name, int fallback) {
        try {
            return Integer.parseInt(param(name).trim());
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    /** The first parameter among names that is set. */
    public String anyParam(String... names) {
        for (String n : names) {
            String v = params.get(n);
            if (v != null && !v.isEmpty()) {
                return v;
            }
        }
        return "";
    }

    public String require(String... names) {
        String v = anyParam(names);
        if (v.isEmpty()) {
            throw new ContentServer.ApiError("10008", "missing parameter: " + names[0]);
        }
        return v;
    }

    /** A cookie that a web page's request carries ("" when it has none). */
    public String cookie(String name) {
        for (String part : headers.getOrDefault("cookie", "").split(";")) {
            String[] kv = part.trim().split("=", 2);
            if (kv.length == 2 && kv[0].equals(name)) {
                return kv[1];
            }
        }
        return "";
    }

    /** The signed-in (or guest) user of this call, from gsid; null when there is none. */
    public JsonObject user() {
        return store.userByGsid(param("gsid"));
    }

    /** The user of this call; the error the app's ErrorMessage reads as "not logged in" otherwise. */
    public JsonObject loggedIn() {
        JsonObject u = user();
        if (u == null) {
            throw new ContentServer.ApiError("100002", "please log in first");
        }
        return u;
    }

    public String uid() {
        JsonObject u = user();
        return u == null ? "" : u.get("id").getAsString();
    }
}
