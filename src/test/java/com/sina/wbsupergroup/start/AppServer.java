package com.sina.wbsupergroup.start;

import com.sina.wbsupergroup.server.ContentServer;
import com.sina.wbsupergroup.server.Store;

/**
 * Starts the local content server from stubs/ and points the app's own server setting at it,
 * for the start command and for the tests.
 */
public final class AppServer {
    private static ContentServer server;

    private AppServer() {
    }

    /**
     * Starts a fresh server (data from data.json) on a free port, stopping the one before, and
     * returns it.
     */
    public static ContentServer pointAppAtLocalServer() {
        if (server != null) {
            server.stop();
        }
        try {
            server = new ContentServer(Store.load()).start(0);
        } catch (java.io.IOException e) {
            throw new IllegalStateException("the local content server did not start", e);
        }
        return server;
    }
}
