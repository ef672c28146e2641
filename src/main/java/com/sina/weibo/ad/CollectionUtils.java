/*
 * Emptiness checks that treat null the same as an empty collection, array, JSON array or map, so
 * callers skip a separate null test.
 */
package com.sina.weibo.ad;

import java.util.Collection;
import java.util.Map;

public class CollectionUtils {

    public static boolean isEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }

    public static boolean isEmpty(Object[] array) {
        return array == null || array.length == 0;
    }

    public static boolean isEmpty(org.json.JSONArray array) {
        return array == null || array.length() == 0;
    }

    public static boolean isEmpty(Map<?, ?> map) {
        return map == null || map.isEmpty();
    }
}
