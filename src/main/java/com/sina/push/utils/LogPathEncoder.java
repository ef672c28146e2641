package com.sina.push.utils;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Turns a value such as the uid into a directory name that does not show it: its md5 in hex.
 */
class LogPathEncoder {

    static String encode(String value) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(value.getBytes());
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            return value;
        }
    }
}
