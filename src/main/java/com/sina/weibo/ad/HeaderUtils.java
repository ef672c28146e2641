/*
 * Flattens a header map into text with CRLF after each line.
 */
package com.sina.weibo.ad;

import java.util.List;
import java.util.Map;

/**
 * HTTP headers as text, one "Name: value" line each.
 */
public class HeaderUtils {

    public static String toHeaderString(Map<String, List<String>> headers) {
        StringBuilder builder = new StringBuilder();
        if (headers != null) {
            for (Map.Entry<String, List<String>> header : headers.entrySet()) {
                // Entries with a null name or a null value list are skipped.
                if (header.getKey() == null || header.getValue() == null) {
                    continue;
                }
                for (String value : header.getValue()) {
                    // Each value gets its own line, so a header with values a and b yields two
                    // lines.
                    builder.append(header.getKey()).append(": ").append(value).append("\r\n");
                }
            }
        }
        return builder.toString();
    }
}
