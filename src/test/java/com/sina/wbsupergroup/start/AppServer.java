package com.sina.wbsupergroup.start;

/**
 * Starts the local content server from stubs/ and points the app's own server setting at it,
 * for the start command and for the tests.
 */
public final class AppServer {
    private AppServer() {
    }

    public static void pointAppAtLocalServer() {
        // the content server and the app's server setting join here as they come into the build
    }
}
