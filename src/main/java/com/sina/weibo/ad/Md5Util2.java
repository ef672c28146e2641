/*
 * Gives lowercase hex digests of UTF-8 text, MD5 for store keys and SHA-1 for ODIN, plus the event
 * key constant and wall-clock milliseconds.
 */
package com.sina.weibo.ad;

import java.security.MessageDigest;

/**
 * Digests and the clock used by the ad tracking code.
 */
public class Md5Util2 {

    public static final String EVENT_KEY = "wbad_event";

    public static String md5(String text) {
        return hex("MD5", text);
    }

    /**
     * ODIN-1: the SHA-1 of the Android ID.
     */
    public static String encodeOdin(String androidId) {
        return hex("SHA-1", androidId);
    }

    public static String getEKey() {
        return EVENT_KEY;
    }

    public static long now() {
        return System.currentTimeMillis();
    }

    private static String hex(String algorithm, String text) {
        // Null text, or any digest failure below, yields an empty string.
        if (text == null) {
            return "";
        }
        try {
            byte[] digest = MessageDigest.getInstance(algorithm).digest(text.getBytes("UTF-8"));
            StringBuilder builder = new StringBuilder();
            for (byte b : digest) {
                // Masking with 0xff stops negative bytes from sign-extending; each byte gives two
                // digits, so MD5 yields 32 characters and SHA-1 40.
                builder.append(String.format("%02x", b & 0xff));
            }
            return builder.toString();
        } catch (Exception e) {
            return "";
        }
    }
}
