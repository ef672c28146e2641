package com.sina.weibo.player.utils;

import java.util.List;

/** String helpers of the player. */
public final class StringUtils {
    private StringUtils() {
    }

    /** The items joined by the separator, empty and null items left out; null for no list. */
    public static String concat(char separator, List<String> items) {
        if (items == null) {
            return null;
        }
        StringBuilder builder = new StringBuilder();
        for (String item : items) {
            if (item == null || item.isEmpty()) {
                continue;
            }
            if (builder.length() > 0) {
                builder.append(separator);
            }
            builder.append(item);
        }
        return builder.toString();
    }
}
