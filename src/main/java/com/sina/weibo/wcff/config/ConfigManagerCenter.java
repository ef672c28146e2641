package com.sina.weibo.wcff.config;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.text.TextUtils;

import com.sina.weibo.wcfc.utils.Utils;

import java.util.Map;

/**
 * The server setting of project mode: a base URL for the topic server ("chaohua_serve") and one
 * for the main API ("mapi_serve"), kept in SharedPreferences. The network resolves every request
 * URL through resolveUrl: a relative path goes to the topic server, the main API host to the API
 * base, and, once a topic base is set, every other host to it as well.
 */
public class ConfigManagerCenter {
    public static final String KEY_CHAOHUA = "chaohua_serve";
    public static final String KEY_MAPI = "mapi_serve";
    private static final String SP_NAME = "net_url_config";
    private static final String DEFAULT_CHAOHUA = "https://chaohua.weibo.cn";
    private static final String MAPI_HOST = "api.weibo.cn";

    private static final ConfigManagerCenter INSTANCE = new ConfigManagerCenter();

    private ConfigManagerCenter() {
    }

    public static ConfigManagerCenter getInstance() {
        return INSTANCE;
    }

    private SharedPreferences getSp() {
        return Utils.getContext().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }

    /** Stores each base URL under its key; an empty value clears it. */
    public void setNetURL(Map<String, String> urls) {
        SharedPreferences.Editor editor = getSp().edit();
        for (Map.Entry<String, String> entry : urls.entrySet()) {
            if (TextUtils.isEmpty(entry.getValue())) {
                editor.remove(entry.getKey());
            } else {
                editor.putString(entry.getKey(), trimSlash(entry.getValue().trim()));
            }
        }
        editor.commit();
    }

    /** The base URL stored under key, or "" when none is set. */
    public String getNetURLFromLocal(String key) {
        return getSp().getString(key, "");
    }

    /** Where a request for url goes, by the rules in the class comment. */
    public String resolveUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return url;
        }
        String chaohua = getNetURLFromLocal(KEY_CHAOHUA);
        Uri uri = Uri.parse(url);
        if (uri.getScheme() == null || uri.getHost() == null) {
            String base = TextUtils.isEmpty(chaohua) ? DEFAULT_CHAOHUA : chaohua;
            return base + (url.startsWith("/") ? url : "/" + url);
        }
        String base = MAPI_HOST.equals(uri.getHost()) ? getNetURLFromLocal(KEY_MAPI) : "";
        if (TextUtils.isEmpty(base)) {
            base = chaohua;
        }
        if (TextUtils.isEmpty(base)) {
            return url;
        }
        String rest = url.substring(url.indexOf(uri.getHost()) + uri.getHost().length());
        if (uri.getPort() != -1) {
            rest = rest.substring((":" + uri.getPort()).length());
        }
        return base + rest;
    }

    private static String trimSlash(String url) {
        return url.endsWith("/") ? url.substring(0, url.length() - 1) : url;
    }
}
