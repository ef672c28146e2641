/*
 * Encodes a string's bytes as Base64 text, using ALPHABET for the 64 output symbols and PAD to
 * fill the last group. Every three input bytes become four output bytes, and a leftover one or two
 * bytes become a padded final group of four.
 */
package com.sina.weibo.ad;

public class Base64Encoder {
    final static public byte[] ALPHABET = { 65, 66, 67, 68, 69, 70, 71, 72, 73, 74, 75, 76, 77, 78, 79, 80, 81, 82, 83,
            84, 85, 86, 87, 88, 89, 90, 97, 98, 99, 100, 101, 102, 103, 104, 105, 106, 107, 108, 109, 110, 111, 112,
            113, 114, 115, 116, 117, 118, 119, 120, 121, 122, 48, 49, 50, 51, 52, 53, 54, 55, 56, 57, 43, 47 };

    public static String encode(String input) {
        if (input == null) {
            return "";
        }

        // getBytes() with no charset uses the platform default charset, so the same string can
        // encode differently on platforms with different defaults.
        byte[] s = input.getBytes();

        byte[] d = null;
        int len = s.length;

        // Output length rounds the input up to whole groups: 5 bytes gives ((5+2)/3)*4 = 8, and 0
        // bytes gives an empty result.
        d = new byte[((len + 2) / 3) * 4];

        int dindex = 0;
        int sindex = 0;

        for (; len > 2; len -= 3) {
            // Bytes are signed, so a shift can pull in sign bits; each mask keeps only the 6 bits
            // that belong to this output symbol.
            d[dindex++] = ALPHABET[(s[sindex] >> 2) & 0x3F];
            d[dindex++] = ALPHABET[((s[sindex] << 4) & 0x30) + ((s[sindex + 1] >> 4) & 0x0f)];
            d[dindex++] = ALPHABET[((s[sindex + 1] << 2) & 0x3c) + ((s[sindex + 2] >> 6) & 0x03)];
            d[dindex++] = ALPHABET[s[sindex + 2] & 0x3f];
            sindex += 3;
        }

        // Here len is 1 or 2: for 5 input bytes, one full group leaves len 2, which takes the else
        // branch and writes one PAD.
        if (len != 0) {
            d[dindex++] = ALPHABET[(s[sindex] >> 2) & 0x3F];
            if (len == 1) {
                d[dindex++] = ALPHABET[(s[sindex] << 4) & 0x3F];
                d[dindex++] = PAD;
                d[dindex++] = PAD;
            } else {
                d[dindex++] = ALPHABET[((s[sindex] << 4) & 0x30) + ((s[sindex + 1] >> 4) & 0x0f)];
                d[dindex++] = ALPHABET[(s[sindex + 1] << 2) & 0x3F];
                d[dindex++] = PAD;
            }
        }
        return new String(d);
    }

    final public static byte PAD = (byte) '=';
}
