package com.sina.weibo.rdt.core;

/**
 * Settings of the remote debug tool: how messages travel and where the debug relay listens, and
 * the command types that a debugger sends.
 */
public final class Constants {
    private Constants() {
    }

    public static final class MessageService {
        public enum ServiceType {
            SOCKET, WESYCN
        }

        public static ServiceType currentMode = ServiceType.SOCKET;

        /** The debug relay: this machine unless a setting points elsewhere. */
        public static String host = "127.0.0.1";
        public static int port = 9527;
    }

    public static final class CMD {
        public static final int SQL = 1;
        public static final int FILE = 2;
        public static final int LOCAL = 3;
        public static final int SCREEN_SHOT = 4;
        public static final int STACK_INFO = 5;
    }
}
