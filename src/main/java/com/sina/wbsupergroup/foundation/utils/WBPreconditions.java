package com.sina.wbsupergroup.foundation.utils;

import com.sina.weibo.wcfc.Constants;

import java.util.ArrayList;
import java.util.List;

/**
 * Simple static methods to be called at the start of your own methods to verify
 * correct arguments and state.
 */
@SuppressWarnings("unused")
public final class WBPreconditions {
    public static final String EMPTY_STRING = "";

    /**
     * In debug builds a null throws, naming the caller's file and line from stack element 1.
     * Otherwise the null is returned unchanged.
     */
    public static <T> T checkNotNull(T reference) {
        if (reference == null) {
            StackTraceElement[] stackTraceElementList = new Throwable().getStackTrace();
            StackTraceElement e = stackTraceElementList[1];
            if (Constants.DEBUG) {
                throw new NullPointerException(e.getFileName() + " " + e.getLineNumber() + " can not be null");
            }
        }
        return reference;
    }

    public static String notNull(String value) {
        return value == null ? EMPTY_STRING : value;
    }

    public static <T> List<T> notNull(List<T> list) {
        // A null list becomes a new empty list; a non-null list is returned as the same instance.
        return list == null ? new ArrayList<T>() : list;
    }

}
