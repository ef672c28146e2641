package com.sina.weibo.player.register;

/** Told when the device registration hands out the player configuration. */
public interface RegisterClient {
    void onRegistered(RegisteredConfig config);
}
