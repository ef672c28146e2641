/*
 * Lists interceptor class names as strings; the static block adds only InitInterceptor.
 */
package com.sina.wbsupergroup.foundation.router;

import java.util.ArrayList;
import java.util.List;

/**
 * Configuration interceptor table
 */

public class ConfigInterceptorTable {

    private static List<String> mInterceptors = new ArrayList<>();

    static {
        mInterceptors.add("com.sina.wbsupergroup.foundation.router.InitInterceptor");
    }


    /**
     * Returns the shared list itself, not a copy.
     */
    public static List<String> getInterceptors() {
        return mInterceptors;
    }

}
