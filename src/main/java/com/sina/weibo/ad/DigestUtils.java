package com.sina.weibo.ad;

/**
 * Stable keys for tracking URLs in the local stores.
 */
public class DigestUtils {

    public static String digest(String text) {
        return Md5Util2.md5(text);
    }
}
