package com.sina.weibo.player.strategy;

import android.text.TextUtils;

import java.util.LinkedHashMap;
import java.util.Map;

/** HTTP header blocks ("Key: value" lines ending in CRLF) to and from ordered maps. */
public final class HttpHeadersUtils {
    private HttpHeadersUtils() {
    }

    /** Null for an empty block; lines without a colon are skipped. */
    public static Map<String, String> parseHttpHeaders(String headers) {
        if (TextUtils.isEmpty(headers)) {
            return null;
        }
        Map<String, String> map = new LinkedHashMap<>();
        for (String line : headers.split("\r\n")) {
            int colon = line.indexOf(':');
            if (colon <= 0) {
                continue;
            }
            map.put(line.substring(0, colon).trim(), line.substring(colon + 1).trim());
        }
        return map;
    }

    /** Null for no headers; entries with an empty key or value are left out. */
    public static String headers2String(Map<String, String> headers) {
        if (headers == null || headers.isEmpty()) {
            return null;
        }
        StringBuilder builder = new StringBuilder();
        for (Map.Entry<String, String> entry : headers.entrySet()) {
            if (TextUtils.isEmpty(entry.getKey()) || TextUtils.isEmpty(entry.getValue())) {
                continue;
            }
            builder.append(entry.getKey()).append(": ").append(entry.getValue()).append("\r\n");
        }
        return builder.toString();
    }
}
