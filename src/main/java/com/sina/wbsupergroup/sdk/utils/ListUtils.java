/*
 * Null-tolerant emptiness test: a null list counts as empty.
 */
package com.sina.wbsupergroup.sdk.utils;

import java.util.List;

public class ListUtils {
    public static boolean isEmpty(List<?> list) {
        return list == null || list.isEmpty();
    }
}
