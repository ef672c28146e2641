package com.sina.weibo.ad;

import java.net.URLEncoder;

/**
 * Encodes macro values for tracking URLs.
 */
public class HashUtils {

    /**
     * URL-encodes the value as UTF-8; a missing value becomes "".
     */
    public static String encode(String value) {
        if (value == null) {
            return "";
        }
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }
}
