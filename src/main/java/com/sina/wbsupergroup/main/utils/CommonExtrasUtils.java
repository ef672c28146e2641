/*
 * Turns URI query strings into extras: a JSON-style map for a whole URI, or a Bundle or map for a
 * single encoded parameter string. Each helper URL-decodes the encoded part once, then appends it
 * as the query of a placeholder http URI. Uri then does the splitting and decodes each value a
 * second time. Decode and put failures are logged rather than thrown.
 */
package com.sina.wbsupergroup.main.utils;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.sina.weibo.wcfc.common.gson.ExtraJSONObject;
import com.sina.weibo.wcfc.utils.LogUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.Set;

import org.json.JSONException;

public class CommonExtrasUtils {
    /**
     * Reserved keys: getExtrasFromUri does not copy these from the top-level query.
     */
    public static final String KEY_PATH = "path";
    public static final String KEY_PARAMETERS = "parameters";
    public static final String KEY_TRANS_ONCE_PARAMETER = "disposableParameters";
    public static final String KEY_METHOD = "method";
    public static final String KEY_TARGET_ID = "targetId";
    public static final String KEY_INDEX = "index";

    /**
     * Never returns null. Top-level parameters other than the reserved keys are copied first.
     * Entries from "parameters" are added afterwards and overwrite same-named ones. Example:
     * "?a=1&parameters=a%3D2%26b%3D3" gives {a:"2", b:"3"}.
     */
    public static ExtraJSONObject getExtrasFromUri(Uri uri) {
        ExtraJSONObject extras = new ExtraJSONObject();
        if (uri == null) {
            return extras;
        }
        String url = uri.getQueryParameter(KEY_PARAMETERS);
        Set<String> names = uri.getQueryParameterNames();
        // Names come from a Set, so a repeated name is visited once and getQueryParameter yields
        // its first value.
        for (String name : names) {
            if (KEY_PATH.equals(name)
                    || KEY_PARAMETERS.equals(name)
                    || KEY_METHOD.equals(name)
                    || KEY_INDEX.equals(name)
                    || KEY_TARGET_ID.equals(name)
                    || KEY_TRANS_ONCE_PARAMETER.equals(name)) {
                continue;
            }
            try {
                extras.put(name, uri.getQueryParameter(name));
            } catch (JSONException e) {
                LogUtils.e(e);
            }
        }

        if (!TextUtils.isEmpty(url)) {
            try {
                // If decoding fails, the raw string is still parsed below.
                url = URLDecoder.decode(url, "utf-8");
            } catch (UnsupportedEncodingException | IllegalArgumentException e) {
                LogUtils.e(e);
            }
            Uri parametersUri = Uri.parse("http://weibo.example?" + url);
            names = parametersUri.getQueryParameterNames();
            for (String name : names) {
                try {
                    extras.put(name, parametersUri.getQueryParameter(name));
                } catch (JSONException e) {
                    LogUtils.e(e);
                }
            }
        }
        return extras;
    }

    /**
     * Empty input or a failed decode gives an empty Bundle, never null. Empty names and empty
     * values are skipped. For example, "a%3D1%26b%3D" decodes to "a=1&b=" and yields only a="1".
     */
    public static Bundle getParameterBundle(String parameter) {
        Bundle bundle = new Bundle();
        if (TextUtils.isEmpty(parameter)) {
            return bundle;
        }
        try {
            parameter = URLDecoder.decode(parameter, "utf-8");
        } catch (Exception e) {
            LogUtils.e(e);
            return bundle;
        }
        Uri uri = Uri.parse("http://weibo.example?" + parameter);
        Set<String> names = uri.getQueryParameterNames();
        for (String name : names) {
            if (TextUtils.isEmpty(name)) {
                continue;
            }
            String value = uri.getQueryParameter(name);
            if (TextUtils.isEmpty(value)) {
                continue;
            }
            bundle.putString(name, value);
        }
        return bundle;
    }

    /**
     * Parses like getParameterBundle, but empty input or a failed decode returns null instead of
     * an empty object.
     */
    public static ExtraJSONObject getParameterJson(String parameter) {
        if (TextUtils.isEmpty(parameter)) {
            return null;
        }
        try {
            parameter = URLDecoder.decode(parameter, "utf-8");
        } catch (Exception e) {
            LogUtils.e(e);
            return null;
        }
        Uri uri = Uri.parse("http://weibo.example?" + parameter);
        Set<String> names = uri.getQueryParameterNames();
        ExtraJSONObject extras = new ExtraJSONObject();
        for (String name : names) {
            if (TextUtils.isEmpty(name)) {
                continue;
            }
            String value = uri.getQueryParameter(name);
            if (TextUtils.isEmpty(value)) {
                continue;
            }
            try {
                extras.put(name, value);
            } catch (JSONException e) {
                LogUtils.e(e);
            }
        }
        return extras;
    }
}
