/*
 * The request is built fluently. execute() then opens one HttpURLConnection, writes a body for
 * POST, checks the status, reads the reply as UTF-8 and hands it to the optional parser.
 * Parameters, headers and extras live in maps on the instance; execute never sends the extras.
 * Every failure surfaces as NetException: a non-2xx reply keeps its HTTP code, a parser
 * JSONException becomes 9102 and an IOException becomes 7001. The connection is disconnected on
 * every exit path.
 */
package com.sina.weibo.mediatools.net;

import android.net.Uri;

import com.sina.weibo.wcff.config.ConfigManagerCenter;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A media request: GET (method 1) with the parameters in the query, or POST (method 2) with a
 * JSON body or a form. execute() returns the body as a string, or what the parser makes of it;
 * it sends the request where the app's server setting resolves its URL (ConfigManagerCenter).
 */
public class HttpRequest {
    /**
     * Any method value other than POST is sent as a GET request.
     */
    public static final int GET = 1;
    public static final int POST = 2;

    public interface Parser {
        Object parse(String content) throws JSONException;
    }

    private int method = GET;
    private String baseUrl;
    private String path;
    /**
     * These maps keep insertion order, so parameters and headers go out in the order they were
     * first added; adding a key again replaces its value but keeps its place.
     */
    private final Map<String, String> params = new LinkedHashMap<>();
    private final Map<String, String> headers = new LinkedHashMap<>();
    private final Map<String, Object> extras = new HashMap<>();
    private JSONObject requestJson;
    private Parser parser;
    private int timeoutMs = 10000;

    public HttpRequest method(int method) {
        this.method = method;
        return this;
    }

    public HttpRequest url(String baseUrl, String path) {
        this.baseUrl = baseUrl;
        this.path = path;
        return this;
    }

    public HttpRequest addParam(String key, Object value) {
        // A null key or value is dropped rather than sent as the text "null". Other values are
        // stored through String.valueOf, so 5 becomes "5".
        if (key != null && value != null) {
            params.put(key, String.valueOf(value));
        }
        return this;
    }

    public HttpRequest addHeader(String key, String value) {
        if (key != null && value != null) {
            headers.put(key, value);
        }
        return this;
    }

    public HttpRequest addExtra(String key, Object value) {
        extras.put(key, value);
        return this;
    }

    public Object getExtra(String key) {
        return extras.get(key);
    }

    public HttpRequest setRequestJson(JSONObject json) {
        this.requestJson = json;
        return this;
    }

    public HttpRequest setParser(Parser parser) {
        this.parser = parser;
        return this;
    }

    public HttpRequest timeout(int timeoutMs) {
        this.timeoutMs = timeoutMs;
        return this;
    }

    public String buildUrl() {
        Uri.Builder builder = Uri.parse(baseUrl + (path != null ? path : "")).buildUpon();
        // Parameters go into the query for a GET. They also go there for a POST with a JSON body,
        // which leaves no room for them in the body. A form POST sends them only in the body.
        if (method == GET || requestJson != null) {
            for (Map.Entry<String, String> param : params.entrySet()) {
                builder.appendQueryParameter(param.getKey(), param.getValue());
            }
        }
        return builder.build().toString();
    }

    public Object execute() throws NetException {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(ConfigManagerCenter.getInstance().resolveUrl(buildUrl())).openConnection();
            // The same limit applies to connecting and to each single read, so a slow reply that
            // keeps trickling data can take longer than timeoutMs in total.
            connection.setConnectTimeout(timeoutMs);
            connection.setReadTimeout(timeoutMs);
            connection.setRequestMethod(method == POST ? "POST" : "GET");
            for (Map.Entry<String, String> header : headers.entrySet()) {
                connection.setRequestProperty(header.getKey(), header.getValue());
            }
            if (method == POST) {
                byte[] body;
                if (requestJson != null) {
                    body = requestJson.toString().getBytes(StandardCharsets.UTF_8);
                    // A Content-Type header set by the caller wins; the JSON or form default is
                    // added only when the headers map has no "Content-Type" key.
                    if (!headers.containsKey("Content-Type")) {
                        connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
                    }
                } else {
                    Uri.Builder form = new Uri.Builder();
                    for (Map.Entry<String, String> param : params.entrySet()) {
                        form.appendQueryParameter(param.getKey(), param.getValue());
                    }
                    // getEncodedQuery returns null when there are no parameters; that case becomes
                    // an empty body.
                    String query = form.build().getEncodedQuery();
                    body = (query != null ? query : "").getBytes(StandardCharsets.UTF_8);
                    if (!headers.containsKey("Content-Type")) {
                        connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                    }
                }
                // setDoOutput must come before getOutputStream, which otherwise refuses to give a
                // stream.
                connection.setDoOutput(true);
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(body);
                }
            }
            int code = connection.getResponseCode();
            // Any code outside 200..299 throws with the server's status message, before the
            // response body is read.
            if (code < 200 || code >= 300) {
                throw new NetException(code, connection.getResponseMessage());
            }
            String content = read(connection.getInputStream());
            return parser != null ? parser.parse(content) : content;
        } catch (NetException e) {
            throw e;
        } catch (JSONException e) {
            // 9102 marks a reply that arrived but could not be parsed. The 7001 case covers
            // connect, timeout and stream failures, whose message may be null.
            throw new NetException(9102, "parse failed: " + e.getMessage());
        } catch (IOException e) {
            throw new NetException(7001, e.getMessage());
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    private static String read(InputStream in) throws IOException {
        // try-with-resources closes the response stream even when a read fails. The bytes are
        // collected whole before decoding, so a multi-byte UTF-8 character split across two 8 KB
        // reads still decodes correctly.
        try (InputStream input = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = input.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        }
    }
}
