package com.sina.weibo.wlog.comm.utils;

/**
 * Loads the log SDK's native library; false when it is not there.
 */
public final class NativeLibLoader {
    private static final String LIBRARY = "wlog";

    private NativeLibLoader() {
    }

    public static boolean load() {
        try {
            System.loadLibrary(LIBRARY);
            return true;
        } catch (Throwable e) {
            SdkLogger.error("NativeLibLoader", "cannot load lib" + LIBRARY + ": " + e);
            return false;
        }
    }
}
