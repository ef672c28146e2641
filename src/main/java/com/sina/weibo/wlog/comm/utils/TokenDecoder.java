/*
 * Decodes a Base64 token into a UTF-8 string, turning both of its failure cases into the checked
 * TokenDecodeException.
 */
package com.sina.weibo.wlog.comm.utils;

import android.text.TextUtils;

import java.nio.charset.StandardCharsets;

/**
 * Turns the token the native library gives (Base64) into text.
 */
public final class TokenDecoder {
    private TokenDecoder() {
    }

    /**
     * Null and empty tokens fail first; any other input that Base64 rejects with
     * IllegalArgumentException is rethrown with that message appended.
     */
    public static String decode(String token) throws TokenDecodeException {
        if (TextUtils.isEmpty(token)) {
            throw new TokenDecodeException("empty token");
        }
        try {
            return new String(android.util.Base64.decode(token, android.util.Base64.NO_WRAP), StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            throw new TokenDecodeException("bad token: " + e.getMessage());
        }
    }
}
