/*
 * Hashes the UTF-8 bytes of a string with MD5 and writes the 16 digest bytes as hex.
 */
package com.sina.weibo.player.utils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/** MD5 of a string, as 32 lower-case hex digits. */
public final class MD5 {
    private MD5() {
    }

    public static String hexDigest(String text) {
        if (text == null) {
            // Null input and a missing MD5 algorithm both give null.
            return null;
        }
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder builder = new StringBuilder(32);
            for (byte b : digest) {
                // Masking gives a value from 0 to 255, so a byte of -1 becomes "ff" and each byte
                // is exactly two digits.
                builder.append(String.format("%02x", b & 0xff));
            }
            return builder.toString();
        } catch (NoSuchAlgorithmException e) {
            return null;
        }
    }
}
