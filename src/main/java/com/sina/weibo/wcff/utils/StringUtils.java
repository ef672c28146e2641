package com.sina.weibo.wcff.utils;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

public final class StringUtils {
    private StringUtils() {
    }

    /**
     * Splits text by the regex, leaving out the parts equal to skip (e.g. "" for empty parts);
     * null for empty text.
     */
    public static String[] splitToArr(String text, String regex, String skip) {
        if (TextUtils.isEmpty(text)) {
            return null;
        }
        List<String> parts = new ArrayList<>();
        for (String part : text.split(regex)) {
            if (!TextUtils.equals(part, skip)) {
                parts.add(part);
            }
        }
        return parts.toArray(new String[0]);
    }
}
