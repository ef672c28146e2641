package com.sina.wbsupergroup.sdk.utils;

public class ObjectUtils {
    /** True when both are null or a equals b. */
    public static boolean compare(Object a, Object b) {
        return a == null ? b == null : a.equals(b);
    }
}
