package io.flutter.plugin.common;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for Flutter's JSON helper (the engine is not rebuilt here): turns org.json values into
 * the maps and lists that a channel carries.
 */
public final class JSONUtil {
    private JSONUtil() {
    }

    public static Object unwrap(Object o) {
        if (o == null || o == JSONObject.NULL) {
            return null;
        }
        if (o instanceof JSONObject) {
            JSONObject json = (JSONObject) o;
            Map<String, Object> map = new HashMap<>();
            Iterator<String> keys = json.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                map.put(key, unwrap(json.opt(key)));
            }
            return map;
        }
        if (o instanceof JSONArray) {
            JSONArray array = (JSONArray) o;
            List<Object> list = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                list.add(unwrap(array.opt(i)));
            }
            return list;
        }
        return o;
    }
}
