/*
 * Hashes strings (as UTF-8), byte arrays and files with MD5 and turns the 16-byte digest into hex
 * through toHex. It returns null instead of throwing on null or failing input.
 */
package com.sina.weibo.wcff.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

/**
 * MD5 as 32 lower-case hex characters.
 */
public final class MD5Helper {
    private MD5Helper() {
    }

    public static String hexdigest(String text) {
        if (text == null) {
            return null;
        }
        return hexdigest(text.getBytes(StandardCharsets.UTF_8));
    }

    public static String hexdigest(byte[] data) {
        try {
            // A null array makes digest throw, and the catch turns that into null.
            return toHex(MessageDigest.getInstance("MD5").digest(data));
        } catch (Exception e) {
            return null;
        }
    }

    /** MD5 of a file's bytes; null when it can't be read. */
    public static String getMD5(File file) {
        // Directories and missing paths return null before any stream is opened.
        if (file == null || !file.isFile()) {
            return null;
        }
        // The file is read in 8192-byte chunks, so it is never held in memory whole. The
        // try-with-resources closes the stream on every path, including a failed read.
        try (InputStream in = new FileInputStream(file)) {
            MessageDigest md = MessageDigest.getInstance("MD5");
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                md.update(buffer, 0, read);
            }
            return toHex(md.digest());
        } catch (Exception e) {
            return null;
        }
    }

    public static String getMD5(String filePath) {
        return filePath == null ? null : getMD5(new File(filePath));
    }

    private static String toHex(byte[] digest) {
        StringBuilder sb = new StringBuilder(digest.length * 2);
        for (byte b : digest) {
            // Each byte gives two digits, high nibble first. Masking with 0xf drops the sign
            // extension, so byte -1 (0xff) gives "f" then "f" instead of a negative digit.
            sb.append(Character.forDigit((b >> 4) & 0xf, 16)).append(Character.forDigit(b & 0xf, 16));
        }
        return sb.toString();
    }
}
