/*
 * Thin wrappers over android.util.Base64: encode emits one line using NO_WRAP, and decode uses the
 * DEFAULT flags.
 */
package com.sina.weibo.wcfc.utils;

/**
 * Base64 without line breaks.
 */
public final class Base64 {
    private Base64() {
    }

    public static byte[] encode(byte[] data) {
        return android.util.Base64.encode(data, android.util.Base64.NO_WRAP);
    }

    public static byte[] decode(byte[] data) {
        return android.util.Base64.decode(data, android.util.Base64.DEFAULT);
    }
}
