/*
 * Signs a query URL. Well-formed k=v pairs are kept in order, a fixed subset by position is sorted
 * by key descending, and the joined text is hashed between two digits of the current millisecond
 * time and the fixed key. The time and hash are appended as st and sk, then from when WBAdSdk
 * supplies one. sortAndEncodeParams does the ordering, with urlEncode as its optional value
 * encoder; whenever nothing can be signed, an empty string is returned.
 */
package com.sina.weibo.ad;

import android.text.TextUtils;

import com.sina.weibo.mobileads.WBAdSdk;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * Url加签名工具类
 */
public class UrlSigner {

    // URL 签名密钥
    private static final String SAFE = "YOUR_URL_SIGN_SECRET";

    /**
     * Url签名：
     * 取url参数中第0、2、4、7个参数，按 key 逆序排序，
     * 拼接为 时间戳第8位 + k=v&k=v... + SAFE + 时间戳第10位，
     * 做md5并转大写得到 sk，最后在url后追加 &st=时间戳&sk=签名。
     */
    public static String buildSignedUrl(String url) {
        // No URL or no query part yields an empty string rather than an unsigned URL.
        if (TextUtils.isEmpty(url)) return "";

        int index = url.indexOf("?");
        if (index == -1) return "";

        // 去掉已有的签名参数，按当前时间重新签名
        if (url.indexOf("&st=") != -1) {
            // Everything from the first &st= on is dropped, including any parameters placed after
            // it.
            url = url.substring(0, url.indexOf("&st="));
        }

        String mac;
        long originTime = System.currentTimeMillis();
        String sec = String.valueOf(originTime);
        // For the 13-digit millisecond string d0…d12, n1 is d9 and n2 is d7.
        String n1 = sec.substring(9, 10);
        String n2 = sec.substring(7, 8);

        if (TextUtils.isEmpty(n1) || TextUtils.isEmpty(n2)) return "";

        Map<String, String> paramsMap = new LinkedHashMap<>();
        String params = url.substring(url.indexOf("?") + 1, url.length());
        String[] temp = params.split("&");

        if (temp != null && temp.length >= 1) {
            for (int i = 0; i < temp.length; i++) {
                String[] keyValue = temp[i].split("=");
                // Pairs with an empty key or value, no '=', or more than one '=' are skipped; a
                // repeated key keeps its first position but takes the last value.
                if (keyValue != null && keyValue.length == 2 && !TextUtils.isEmpty(keyValue[0]) && !TextUtils.isEmpty(keyValue[1]))
                    paramsMap.put(keyValue[0], keyValue[1]);
            }
        }

        // 选取指定位置的参数参与签名
        Map<String, String> encryptMap = new LinkedHashMap<>();
        if (paramsMap.size() >= 1 && paramsMap.keySet() != null) {
            List<String> keys = new LinkedList(paramsMap.keySet());
            for (int i = 0; i < keys.size(); i++) {
                // Positions count only the kept pairs. Example: a?x=1&y=2&z=&w=4 keeps x, y, w,
                // and positions 0 and 2 select x=1 and w=4.
                if (i == 0 || i == 2 || i == 4 || i == 7)
                    encryptMap.put(keys.get(i), paramsMap.get(keys.get(i)));
            }
        }

        if (encryptMap.size() >= 1 && encryptMap.entrySet() != null) {
            // Continuing the example, descending keys give x=1&w=4, so the hashed text is n2 +
            // x=1&w=4 + the key + n1, upper-cased after hashing.
            Map<String, String> sortAndEncodeMap = sortAndEncodeParams(encryptMap, false);
            if (sortAndEncodeMap != null && sortAndEncodeMap.size() >= 1) {
                StringBuilder sort = new StringBuilder();
                sort.append(n2);

                for (Map.Entry<String, String> entry : sortAndEncodeMap.entrySet()) {
                    sort.append(entry.getKey()).append("=")
                            .append(entry.getValue()).append("&");
                }

                // Removes the trailing & left by the loop.
                if (sort.indexOf("&") != -1)
                    sort.deleteCharAt(sort.length() - 1);

                mac = Md5Util2.md5(sort.append(SAFE).append(n1).toString()).toUpperCase();
            } else {
                return "";
            }
        } else {
            return "";
        }

        StringBuilder strb = new StringBuilder();
        // st carries the same millisecond value the two digits were taken from; from is appended
        // after hashing and is not part of the signed text.
        strb.append(url).append("&st=").append(originTime).append("&sk=").append(mac);

        if (!TextUtils.isEmpty(WBAdSdk.getWbFrom())) {
            strb.append("&from=").append(WBAdSdk.getWbFrom());
        }
        return strb.toString();
    }

    /**
     * key 按照 compareTo 方法逆序排序之后的结果
     *
     * @param encode true 进行urlEncode，false 不进行encode
     */
    public static Map<String, String> sortAndEncodeParams(Map<String, String> params, boolean encode) {
        // Returns a new LinkedHashMap whose iteration order is the sorted order; the input map is
        // only read.
        if (params == null || params.entrySet() == null) {
            return null;
        }
        Map<String, String> sortParams = new LinkedHashMap<String, String>();
        List<Map.Entry<String, String>> entryList = new ArrayList<Map.Entry<String, String>>(
                params.entrySet());
        Collections.sort(entryList,
                new Comparator<Map.Entry<String, String>>() {
                    @Override
                    public int compare(Map.Entry<String, String> me1,
                                       Map.Entry<String, String> me2) {
                        // 对 key 逆序排列
                        if (me1 != null && me2 != null && !TextUtils.isEmpty(me2.getKey()) && !TextUtils.isEmpty(me1.getKey())) {
                            // Reversed compareTo gives descending order, e.g. x before w before a;
                            // null entries or empty keys compare as equal.
                            return me2.getKey().compareTo(me1.getKey());
                        }
                        return 0;
                    }
                });
        for (int i = 0; i < entryList.size(); i++) {
            Map.Entry<String, String> e = entryList.get(i);
            String key = e.getKey();
            String value = e.getValue();
            if (encode) {
                // Only values are UTF-8 URL-encoded; keys are left as they are.
                value = urlEncode(value);
            }
            sortParams.put(key, value);
        }
        return sortParams;
    }

    public static String urlEncode(String str) {
        try {
            // On an encoding exception the input is returned unchanged.
            str = URLEncoder.encode(str, "UTF-8");
        } catch (Exception e) {
        }
        return str;
    }
}
