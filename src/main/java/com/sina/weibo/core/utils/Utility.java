/*
 * Collects small static helpers for the SDK: parsing query strings into Bundles, Base64 encoding
 * with a fixed alphabet plus a reverse lookup table, building User-Agent strings, looking up the
 * package version and signature, bundling stored module JSON, and converting dip to pixels. The
 * methods are independent except for two links: parseUri and parseUrl both pass their query to
 * decodeUrl, and the Context form of generateUA uses getVersion. The alphabet and codes tables are
 * filled once, when the class loads.
 */
package com.sina.weibo.core.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.net.URLDecoder;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Utility类是一个工具包,封装了一些常用的操作
 */
public class Utility {

    public static final String DEFAULT_CHARSET = "UTF-8";

    /**
     * Indexes 0 to 63 are the standard Base64 digits, and index 64 is the padding character '=',
     * which encodeBytes writes in place of missing bytes in the last group.
     */
    public static char[] alphabet = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/=".toCharArray();

    /**
     * Reverse lookup for the alphabet: each letter, digit, '+' and '/' maps to its 6-bit value,
     * and every other byte value, including '=', stays -1.
     */
    public static byte[] codes = new byte[256];
    static {
        for (int i = 0; i < 256; i++) {
            codes[i] = -1;
        }
        for (int i = 'A'; i <= 'Z'; i++) {
            codes[i] = (byte) (i - 'A');
        }
        for (int i = 'a'; i <= 'z'; i++) {
            codes[i] = (byte) (26 + i - 'a');
        }
        for (int i = '0'; i <= '9'; i++) {
            codes[i] = (byte) (52 + i - '0');
        }
        codes['+'] = 62;
        codes['/'] = 63;
    }

    /**
     * Splits on '&' and URL-decodes each key and value as UTF-8; a null string gives an empty
     * Bundle, a part with no '=' is stored with an empty value, and a repeated key keeps its last
     * value because putString overwrites.
     */
    public static Bundle decodeUrl(String s) {
        Bundle params = new Bundle();
        if (s != null) {
            String array[] = s.split("&");
            for (String parameter : array) {
                // "k=" is stored as an empty value. Only the first "=" splits, so "k=a=b" stores
                // k as "a=b".
                String v[] = parameter.split("=", 2);
                try {
                    if (v.length == 2) {
                        params.putString(URLDecoder.decode(v[0], DEFAULT_CHARSET),
                                URLDecoder.decode(v[1], DEFAULT_CHARSET));
                    } else if (v.length == 1) {
                        params.putString(URLDecoder.decode(v[0], DEFAULT_CHARSET), "");
                    }
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
        }
        return params;
    }

    /**
     * Encodes in 3-byte groups, and the output length is rounded up to whole 4-character groups,
     * so 4 input bytes give (4+2)/3*4 = 8 output bytes.
     */
    public static byte[] encodeBytes(byte[] source) {
        byte result[] = new byte[(source.length + 2) / 3 * 4];
        int orgIndex = 0;
        int newIndex = 0;
        while (orgIndex < source.length) {
            int b1 = 0;
            int b2 = 0;
            int i = (source[orgIndex++] & 0xff) << 8;
            // orgIndex is advanced even past the end, so each pass uses three slots and the loop
            // ends; b1 and b2 record whether the second and third bytes of the group existed.
            if (orgIndex++ < source.length) {
                i |= source[orgIndex - 1] & 0xff;
                b1 = 1;
            }
            i <<= 8;
            if (orgIndex++ < source.length) {
                i |= source[orgIndex - 1] & 0xff;
                b2 = 1;
            }
            // Digits are filled from last to first by shifting the 24-bit group right by 6 each
            // time; for the single byte 'M' (0x4D) the group is 0x4D0000, both flags are 0, and
            // the output is "TQ==".
            result[newIndex + 3] = (byte) alphabet[b2 != 0 ? i & 0x3f : 64];
            i >>= 6;
            result[newIndex + 2] = (byte) alphabet[b1 != 0 ? i & 0x3f : 64];
            i >>= 6;
            result[newIndex + 1] = (byte) alphabet[i & 0x3f];
            i >>= 6;
            result[newIndex + 0] = (byte) alphabet[i & 0x3f];
            newIndex += 4;
        }
        return result;
    }

    /**
     * 获取User-Agent
     *
     * @param ctx
     * @return String
     */
    public static String generateUA(Context ctx) {
        // Builds MANUFACTURER-MODEL__paas__<version>__android__android<release>, with any run of
        // whitespace in the version name turned into one underscore.
        StringBuilder builder = new StringBuilder();
        builder.append(Build.MANUFACTURER).append("-").append(Build.MODEL).append("__").append("paas").append("__");
        try {
            String version = getVersion(ctx);
            builder.append(version.replaceAll("\\s+", "_"));
        } catch (Exception e) {
            // Also reached when the version name is null, because replaceAll then throws, so the
            // version field becomes "unknown".
            builder.append("unknown");
        }
        builder.append("__").append("android").append("__android").append(Build.VERSION.RELEASE);
        return builder.toString();
    }

    /**
     * 获取SDK使用的User-Agent
     *
     * @return String
     */
    public static String generateUA() {
        // Unlike the Context overload, this form does no package lookup: it is built only from
        // build fields and a fixed SDK tag.
        StringBuilder builder = new StringBuilder();
        builder.append(Build.MANUFACTURER).append("-").append(Build.MODEL).append("_").append(Build.VERSION.RELEASE)
                .append("_weibosdk")
                .append("_").append("0041005000").append("_android");
        return builder.toString();
    }

    /**
     * Gathers each module's stored JSON in the order core, sdk, im, ad, push into one array
     * string. Empty entries are skipped, and if one entry fails to parse, the later ones are
     * skipped while those already added stay, so the result can be "[]".
     */
    public static String getSdkContent(Context context) {
        JSONArray group = new JSONArray();
        try {
            String data = FileUtils.getModule(context, "core");
            if (!TextUtils.isEmpty(data)) {
                group.put(new JSONObject(data));
            }
            data = FileUtils.getModule(context, "sdk");
            if (!TextUtils.isEmpty(data)) {
                group.put(new JSONObject(data));
            }
            data = FileUtils.getModule(context, "im");
            if (!TextUtils.isEmpty(data)) {
                group.put(new JSONObject(data));
            }
            data = FileUtils.getModule(context, "ad");
            if (!TextUtils.isEmpty(data)) {
                group.put(new JSONObject(data));
            }
            data = FileUtils.getModule(context, "push");
            if (!TextUtils.isEmpty(data)) {
                group.put(new JSONObject(data));
            }
        } catch (JSONException e) {
            LogUtil.e(e);
        }
        return group.toString();
    }

    /**
     * 获取 App 签名
     * @param context
     * @param pkgName
     * @return 应用签名
     */
    public static String getSign(Context context, String pkgName) {
      // Returns the MD5 hex digest of the package's first signature, or null if the package is
      // missing, has no signatures, or the lookup throws.
      try {
          PackageInfo pis = context.getPackageManager().
                  getPackageInfo(pkgName,
                          PackageManager.GET_SIGNATURES);
          if (pis != null) {
              Signature[] signs = pis.signatures;
              if (signs != null && signs.length > 0) {
                  return MD5.hexdigest(signs[0].toByteArray());
              }
          }
      } catch (PackageManager.NameNotFoundException e) {
          e.printStackTrace();
      } catch (Exception e) {
          e.printStackTrace();
      }
      return null;
    }

    /**
     * Reads the calling app's own package; a missing package reaches the caller as
     * NameNotFoundException, which generateUA turns into "unknown".
     */
    public static String getVersion(Context context) throws PackageManager.NameNotFoundException {
        PackageInfo pi = context.getPackageManager().getPackageInfo(
                context.getPackageName(), PackageManager.GET_SIGNATURES);
        if (pi == null) {
            return null;
        } else {
            return pi.versionName;
        }
    }

    /**
     * Parse a URI query into a key-value bundle.
     *
     * @param url
     *            the URI to parse
     * @return a dictionary bundle of keys and values
     */
    public static Bundle parseUri(String url) {
        // Returns null when the string is not a valid URI, but an empty Bundle when it has no
        // query, since decodeUrl accepts null.
        Bundle b = null;
        try {
            URI u = new URI(url);
            b = decodeUrl(u.getQuery());
        } catch (URISyntaxException e) {
            e.printStackTrace();
        }
        return b;
    }

    /**
     * Parse a URL query into a key-value bundle.
     *
     * @param url
     *            the URL to parse
     * @return a dictionary bundle of keys and values
     */
    public static Bundle parseUrl(String url) {
        // As with parseUri, a malformed URL gives null, while a URL with no query gives an empty
        // Bundle.
        Bundle b = null;
        try {
            URL u = new URL(url);
            b = decodeUrl(u.getQuery());
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
        return b;
    }

    public static int dip2px(int dip, Context context) {
        float pixelDensity = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds to the nearest pixel: 5 dip at density 1.5 is 7.5,
        // and adding 0.5 gives 8.
        return (int) (dip * pixelDensity + 0.5f);
    }

}
