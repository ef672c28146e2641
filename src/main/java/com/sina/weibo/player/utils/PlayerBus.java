package com.sina.weibo.player.utils;

import com.squareup.otto.Bus;
import com.squareup.otto.ThreadEnforcer;

/** The player's event bus (events may be posted from any thread). */
public final class PlayerBus extends Bus {
    private static final PlayerBus sInstance = new PlayerBus();

    private PlayerBus() {
        super(ThreadEnforcer.ANY, "WBPlayer");
    }

    public static PlayerBus getInstance() {
        return sInstance;
    }
}
