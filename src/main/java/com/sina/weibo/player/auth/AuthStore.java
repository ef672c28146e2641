package com.sina.weibo.player.auth;

/** The signed-in user the player's requests are logged for. */
public final class AuthStore {
    private static volatile String sUid;

    private AuthStore() {
    }

    public static void setUid(String uid) {
        sUid = uid;
    }

    public static String uid() {
        return sUid;
    }
}
