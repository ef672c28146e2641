/*
 * Checks a file against a base64 RSA signature, using a public key embedded as base64 X.509 text.
 * verify builds the key with getPublicKey, hashes the file with MD5 through createChecksum, and
 * turns the digest into lowercase hex in getMD5Checksum. It then checks a SHA1withRSA signature
 * made over the bytes of that hex text, not over the file itself. Errors are absorbed: a bad key
 * gives null, an unreadable file gives an empty hex string, and any exception in verify is logged
 * and yields false.
 */
package com.sina.wbsupergroup.foundation.hotfix.patch.temp;

import android.util.Base64;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;
import com.sina.weibo.core.utils.LogUtil;

import java.io.FileInputStream;
import java.io.IOException;
import java.security.KeyFactory;
import java.security.MessageDigest;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;

@Deprecated
public class DebugSignatureVerify {
    private static final String TAG = "SignatureVerify";
    public static ChangeQuickRedirect changeQuickRedirect;

    // RSA public key used to check patch signatures
    private static final String mPublicKey =
            "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQC5QLDv3eDHbgg15vBkLWi6CDir34vuIXp35w0m\n" +
                    "XUu+BQ42ffiU/MWi/urx818PffjFO3GlpRgI7AxOiXYrKRBxMJ/Ne0DwOtJjWgbHrX0hrQ3iyRua\n" +
                    "M0Wm7lcl2yY3Hw8Iep39XBV96XK9pbDtE8UGrQWhwVSTLKVn397duZmDWQIDAQAB";

    private static PublicKey getPublicKey() {
        PatchProxyResult patchResult = PatchProxy.proxy(new Object[]{},
                null, changeQuickRedirect, true, 7740, new Class[]{}, PublicKey.class);
        if (patchResult.isSupported) {
            return (PublicKey) patchResult.result;
        }
        PublicKey key = null;
        try {
            // The decoder skips the embedded newline characters of the key text.
            byte[] keyBytes = Base64.decode(mPublicKey, Base64.DEFAULT);

            X509EncodedKeySpec spec = new X509EncodedKeySpec(keyBytes);
            KeyFactory kf = KeyFactory.getInstance("RSA");
            key = kf.generatePublic(spec);

        } catch (Exception e) {
        }

        // Null when decoding or key parsing throws.
        return key;
    }

    public static boolean verify(String path, String signature) {
        PatchProxyResult patchResult = PatchProxy.proxy(new Object[]{path, signature},
                null, changeQuickRedirect, true, 7739, new Class[]{String.class, String.class},
                Boolean.TYPE);
        if (patchResult.isSupported) {
            return (Boolean) patchResult.result;
        }
        PublicKey publicKey = getPublicKey();
        try {
            String md5 = getMD5Checksum(path);
            Signature sig = Signature.getInstance("SHA1withRSA");
            // A null key from getPublicKey makes initVerify throw, which the catch turns into
            // false.
            sig.initVerify(publicKey);
            // The hex text is ASCII, so the default charset used by getBytes gives the same bytes
            // on any platform.
            sig.update(md5.getBytes());
            // The signature string is base64; a null signature throws here and also ends in false.
            boolean result = sig.verify(Base64.decode(signature.getBytes(), Base64.DEFAULT));
            LogUtil.d(TAG, "verify path : " + path + ", result:" + result);
            return result;
        } catch (Exception e) {
            LogUtil.d(TAG, "Exception during verification" + e.getMessage());
        }
        return false;
    }

    private static byte[] createChecksum(String filename) {
        PatchProxyResult patchResult = PatchProxy.proxy(new Object[]{filename},
                null, changeQuickRedirect, true, 7741, new Class[]{String.class}, byte[].class);
        if (patchResult.isSupported) {
            return (byte[]) patchResult.result;
        }
        FileInputStream fis = null;
        byte[] result = null;
        try {
            fis = new FileInputStream(filename);

            byte[] buffer = new byte[1024];
            MessageDigest complete = MessageDigest.getInstance("MD5");
            int numRead;
            // Reads in 1024-byte chunks until read returns -1 at end of file, feeding only
            // positive counts into the digest.
            do {
                numRead = fis.read(buffer);
                if (numRead > 0) {
                    complete.update(buffer, 0, numRead);
                }
            } while (numRead != -1);
            result = complete.digest();
        } catch (Exception e) {
            // Any failure, such as a missing file, yields null rather than a partial digest.
            result = null;
        } finally {
            // Closes the stream on both success and failure paths, ignoring errors from close.
            try {
                if (fis != null) {
                    fis.close();
                    fis = null;
                }
            } catch (IOException e) {

            }
        }
        return result;
    }

    public static String getMD5Checksum(String filename) {
        PatchProxyResult patchResult = PatchProxy.proxy(new Object[]{filename},
                null, changeQuickRedirect, true, 7742, new Class[]{String.class}, String.class);
        if (patchResult.isSupported) {
            return (String) patchResult.result;
        }
        byte[] b = createChecksum(filename);
        String result = "";
        // A null digest leaves the result as the empty string.
        if (b != null) {
            for (byte aB : b) {
                // Adding 0x100 forces three hex digits and substring(1) drops the leading 1,
                // giving two zero-padded digits: byte 0x0a gives 266, "10a", then "0a", and byte
                // -1 gives 511, "1ff", then "ff".
                result += Integer.toString((aB & 0xff) + 0x100, 16).substring(1);
            }
        }
        return result;
    }
}
