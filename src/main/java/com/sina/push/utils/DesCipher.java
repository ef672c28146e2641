/*
 * Encrypts and decrypts with DES under a key that is fixed when the object is built, working
 * either on raw bytes or on strings whose ciphertext is carried as text through ByteCodec. The
 * string methods wrap the byte methods: encryptString turns text into bytes, encrypts them, then
 * encodes the result, and decryptString runs the same steps in reverse order.
 */
package com.sina.push.utils;

import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.spec.InvalidKeySpecException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

public class DesCipher {
    public DesCipher(String key) {
        // getBytes uses the platform default charset, and DESKeySpec later reads only the first 8
        // bytes, so a key shorter than 8 bytes makes encrypt and decrypt throw
        // InvalidKeyException.
        this.key = key.getBytes();
    }

    private byte[] key;

    /**
     * Builds a fresh SecretKey and Cipher from the stored bytes on every call, so no cipher state
     * is shared between calls or threads.
     */
    public byte[] encrypt(byte[] data) throws InvalidKeyException,
            NoSuchAlgorithmException, InvalidKeySpecException,
            BadPaddingException, IllegalBlockSizeException,
            NoSuchPaddingException {
        SecureRandom sr = new SecureRandom();

        DESKeySpec dks = new DESKeySpec(key);

        SecretKey securekey = SecretKeyFactory.getInstance("DES")
                .generateSecret(dks);

        // The bare "DES" name leaves mode and padding to the provider's default, so decrypt must
        // resolve to the same default to read this output.
        Cipher cipher = Cipher.getInstance("DES");
        cipher.init(Cipher.ENCRYPT_MODE, securekey, sr);

        return cipher.doFinal(data);
    }

    public byte[] decrypt(byte[] data) throws InvalidKeyException,
            NoSuchAlgorithmException, InvalidKeySpecException,
            BadPaddingException, IllegalBlockSizeException,
            NoSuchPaddingException {
        SecureRandom sr = new SecureRandom();

        DESKeySpec dks = new DESKeySpec(key);

        SecretKey securekey = SecretKeyFactory.getInstance("DES")
                .generateSecret(dks);

        Cipher cipher = Cipher.getInstance("DES");
        cipher.init(Cipher.DECRYPT_MODE, securekey, sr);

        return cipher.doFinal(data);
    }

    public String encryptString(String data) throws InvalidKeyException,
            NoSuchAlgorithmException, InvalidKeySpecException,
            BadPaddingException, IllegalBlockSizeException,
            NoSuchPaddingException {
        byte[] encryptBytes = encrypt(data.getBytes());

        return bytesToString(encryptBytes);
    }

    public String decryptString(String data) throws InvalidKeyException,
            NoSuchAlgorithmException, InvalidKeySpecException,
            BadPaddingException, IllegalBlockSizeException,
            NoSuchPaddingException {
        byte[] bytes = stringToBytes(data);
        byte[] decryptBytes = decrypt(bytes);

        return new String(decryptBytes);
    }

    static public String bytesToString(byte[] buffer) {
        if (buffer == null)
            return null;

        return new String(ByteCodec.encode(buffer));
    }

    static public byte[] stringToBytes(String str) {
        if (str == null)
            return null;

        return ByteCodec.decode(str);
    }
}
