/*
 * Turns request bodies into UTF-8 byte streams: text as is, and a Bundle as key=value pairs joined
 * by '&'.
 */
package com.sina.weibo.ad;

import android.os.Bundle;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.net.URLEncoder;

/**
 * Request bodies as streams: a string as UTF-8, a Bundle as a URL-encoded form.
 */
public class EntityStreamUtils {

    public static InputStream toInputStream(String text) {
        // Null text gives an empty stream.
        return new ByteArrayInputStream((text != null ? text : "").getBytes(java.nio.charset.StandardCharsets.UTF_8));
    }

    public static InputStream toInputStream(Bundle form) {
        StringBuilder builder = new StringBuilder();
        for (String key : form.keySet()) {
            Object value = form.get(key);
            // A null value drops the key as well.
            if (value == null) {
                continue;
            }
            if (builder.length() > 0) {
                builder.append('&');
            }
            try {
                // Both sides are UTF-8 URL-encoded, spaces becoming '+': key "a b" with value 1
                // gives "a+b=1"; non-string values go through String.valueOf.
                builder.append(URLEncoder.encode(key, "UTF-8")).append('=')
                        .append(URLEncoder.encode(String.valueOf(value), "UTF-8"));
            } catch (Exception ignored) {
            }
        }
        return toInputStream(builder.toString());
    }
}
