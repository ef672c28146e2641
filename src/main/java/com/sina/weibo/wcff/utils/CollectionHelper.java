/*
 * Converts between org.json objects, string maps and Android Bundles, storing values in a Bundle
 * or map as their toString text. Each method returns an empty result for null input rather than
 * failing.
 */
package com.sina.weibo.wcff.utils;

import android.os.Bundle;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Conversions between JSON objects, maps and bundles; values become strings.
 */
public final class CollectionHelper {
    private CollectionHelper() {
    }

    public static Bundle jsonToBundle(JSONObject json) throws JSONException {
        Bundle bundle = new Bundle();
        if (json == null) {
            return bundle;
        }
        Iterator<String> keys = json.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            // Nested objects or arrays are stored as their JSON text, and a JSON null as the
            // string "null".
            bundle.putString(key, json.get(key).toString());
        }
        return bundle;
    }

    /** As jsonToBundle, but a failure gives the keys read so far. */
    public static Bundle safeJsonToBundle(JSONObject json) {
        Bundle bundle = new Bundle();
        if (json == null) {
            return bundle;
        }
        Iterator<String> keys = json.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            Object value = json.opt(key);
            // Unlike jsonToBundle, JSON null values are left out here instead of being stored as
            // text.
            if (value != null && value != JSONObject.NULL) {
                bundle.putString(key, value.toString());
            }
        }
        return bundle;
    }

    public static JSONObject bundleToJson(Bundle bundle) {
        JSONObject json = new JSONObject();
        if (bundle == null) {
            return json;
        }
        for (String key : bundle.keySet()) {
            Object value = bundle.get(key);
            try {
                // A null Bundle value is stored as JSONObject.NULL so the key stays present; a put
                // error, such as a non-finite number, drops just that key.
                json.put(key, value == null ? JSONObject.NULL : JSONObject.wrap(value));
            } catch (JSONException ignored) {
            }
        }
        return json;
    }

    public static Map<String, String> jsonToMap(JSONObject json) {
        Map<String, String> map = new HashMap<>();
        if (json == null) {
            return map;
        }
        Iterator<String> keys = json.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            Object value = json.opt(key);
            // A JSON null maps to a Java null, so the key is kept but get returns null.
            map.put(key, value == null || value == JSONObject.NULL ? null : value.toString());
        }
        return map;
    }

    public static Bundle map2Bundle(Map<String, String> map) {
        Bundle bundle = new Bundle();
        if (map != null) {
            for (Map.Entry<String, String> entry : map.entrySet()) {
                // A null map value is stored as a null string under its key.
                bundle.putString(entry.getKey(), entry.getValue());
            }
        }
        return bundle;
    }
}
