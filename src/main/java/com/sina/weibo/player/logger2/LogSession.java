package com.sina.weibo.player.logger2;

import java.util.UUID;

/** Session ids that tie a playback's requests and logs together. */
public final class LogSession {
    private LogSession() {
    }

    public static String generate() {
        return UUID.randomUUID().toString().replace("-", "");
    }
}
