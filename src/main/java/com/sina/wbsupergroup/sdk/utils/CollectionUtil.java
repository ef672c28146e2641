/*
 * Null-tolerant size and emptiness checks for collections and maps: a null argument counts as
 * empty and as size zero, so callers need no null test of their own.
 */
package com.sina.wbsupergroup.sdk.utils;

import java.util.Collection;
import java.util.Map;

public class CollectionUtil {
    public static boolean isEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }

    public static boolean isEmpty(Map<?, ?> map) {
        return map == null || map.isEmpty();
    }

    public static int size(Collection<?> collection) {
        return collection == null ? 0 : collection.size();
    }
}
