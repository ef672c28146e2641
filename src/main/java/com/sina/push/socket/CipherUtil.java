/*
 * Builds the parts of a hybrid cipher: a fresh 16-byte rc4 key, rc4 over data with that key, and
 * rsa encryption of the key under a public key rebuilt from raw modulus and exponent bytes.
 */
package com.sina.push.socket;

import com.sina.push.exception.PushException;

import java.math.BigInteger;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.spec.RSAPublicKeySpec;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * The handshake's ciphers: a random rc4 session key, handed to the gateway under its rsa public
 * key, then rc4 over each message body.
 */
class CipherUtil {

    static byte[] generateRc4Key() {
        byte[] key = new byte[16];
        new SecureRandom().nextBytes(key);
        return key;
    }

    static byte[] encrypt(byte[] data, byte[] key) {
        return rc4(data, key, Cipher.ENCRYPT_MODE);
    }

    static byte[] decrypt(byte[] data, byte[] key) {
        return rc4(data, key, Cipher.DECRYPT_MODE);
    }

    /**
     * Each call builds a new Cipher, so every body is processed from the start of the keystream;
     * for rc4, encrypting and decrypting are the same operation, and only the mode passed differs.
     */
    private static byte[] rc4(byte[] data, byte[] key, int mode) {
        try {
            Cipher cipher = Cipher.getInstance("RC4");
            cipher.init(mode, new SecretKeySpec(key, "RC4"));
            return cipher.doFinal(data);
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException("rc4 unavailable", e);
        }
    }

    static PublicKey buildPublicKey(byte[] n, byte[] e) throws PushException {
        try {
            // The signum 1 reads each byte array as an unsigned big-endian number, so a modulus
            // whose first byte is 0x80 or higher does not turn negative.
            RSAPublicKeySpec spec = new RSAPublicKeySpec(new BigInteger(1, n), new BigInteger(1, e));
            return KeyFactory.getInstance("RSA").generatePublic(spec);
        } catch (GeneralSecurityException ex) {
            throw new PushException("bad public key", ex);
        }
    }

    static byte[] encryptRc4Key(byte[] rc4Key, PublicKey publicKey) throws PushException {
        try {
            // PKCS#1 v1.5 padding needs 11 spare bytes, so the 16-byte key fits any modulus of 27
            // bytes or more; the output is as long as the modulus, 128 bytes for a 1024-bit key.
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.ENCRYPT_MODE, publicKey);
            return cipher.doFinal(rc4Key);
        } catch (GeneralSecurityException ex) {
            throw new PushException("rsa failed", ex);
        }
    }
}
