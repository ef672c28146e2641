/*
 * A digest helper with a single SHA-1 method that returns hex text.
 */
package com.sina.weibo.wcfc.utils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public final class CryptoTools {
    private CryptoTools() {
    }

    /** SHA-1 of the UTF-8 text as lower-case hex. */
    public static String sha1Encode(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-1").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder(digest.length * 2);
            for (byte b : digest) {
                // Masking with 0xff makes a negative byte print as two hex digits (-1 gives ff),
                // so a 20-byte digest always yields 40 characters.
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform must provide SHA-1, so this branch is not expected to run.
            throw new IllegalStateException(e);
        }
    }
}
