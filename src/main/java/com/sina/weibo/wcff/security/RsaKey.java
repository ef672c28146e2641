package com.sina.weibo.wcff.security;

import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

/**
 * Encrypts a password for the sign-in request with the sign-in server's RSA public key (PKCS#1),
 * as hex. The key below is this build's own: the real sign-in server can't be had, and its
 * stand-in reads no password.
 */
public class RsaKey {
    private static final String PUBLIC_KEY = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQDP7BSx8tEGVKK+guqVgLpov/g4K4NQdjBBKpo6caW+8va8Goc8DuM423NEVu6/GI/QJ+lbc1awEK1sqkEURHd2n97jMBJgc6Bc4ew0kIIn4e9H5yu2mF6Uh8B/4++hz9P1cc8minyCKojZNx8cNxiWj5cJ9Kyun4/64TcsROzInwIDAQAB";

    public String encrypt(String text) throws Exception {
        PublicKey key = KeyFactory.getInstance("RSA").generatePublic(
                new X509EncodedKeySpec(android.util.Base64.decode(PUBLIC_KEY, android.util.Base64.DEFAULT)));
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.ENCRYPT_MODE, key);
        byte[] encrypted = cipher.doFinal(text.getBytes(StandardCharsets.UTF_8));
        StringBuilder sb = new StringBuilder(encrypted.length * 2);
        for (byte b : encrypted) {
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }
}
