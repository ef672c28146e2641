package com.sina.weibo.wcfc.utils;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

public class UriUtils {

    /**
     * Base query parameters are kept only when data has no non-empty value for that key. All data
     * entries with a non-null value are then appended after them. Example: base ?a=1&b=2 with
     * data {b=3, c=4} gives ?a=1&b=3&c=4.
     */
    public static Uri buildCompleteUri(Uri baseUri, Bundle data) {
        if (data == null || data.isEmpty()) {
            return baseUri;
        } else {
            Uri.Builder builder = baseUri.buildUpon().clearQuery();
            for (String key : baseUri.getQueryParameterNames()) {
                String value = String.valueOf(data.get(key));
                if (data.get(key) == null || TextUtils.isEmpty(value)) {
                    // getQueryParameter returns only the first value, so a key repeated in the
                    // base query keeps only its first value.
                    String original = baseUri.getQueryParameter(key);
                    builder.appendQueryParameter(key, original);
                }
            }
            for (String key : data.keySet()) {
                if (data.get(key) == null) {
                    continue;
                }
                builder.appendQueryParameter(key, String.valueOf(data.get(key)));
            }
            return builder.build();
        }
    }

    public static String buildCompleteUri(String baseUri, Bundle data) {
        Uri uri = Uri.parse(baseUri);
        uri = buildCompleteUri(uri, data);
        return uri != null ? uri.toString() : null;
    }

    /**
     * 从 uri 中获取参数
     */
    public static String getQueryParam(String uri, String key) {
        // Returns null for an empty uri, an empty key or an absent parameter.
        if (TextUtils.isEmpty(uri)) {
            return null;
        }
        Uri parsedUri = Uri.parse(uri);
        if (parsedUri == null) {
            return null;
        }
        if (TextUtils.isEmpty(key)) {
            return null;
        }
        return parsedUri.getQueryParameter(key);
    }
}
