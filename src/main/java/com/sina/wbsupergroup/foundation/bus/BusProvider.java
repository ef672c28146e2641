/*
 * Holds the one Otto Bus that every poster and subscriber in the app shares. The class cannot be
 * instantiated.
 */
package com.sina.wbsupergroup.foundation.bus;

import com.squareup.otto.Bus;

/**
 * The app-wide event bus.
 */
public final class BusProvider {

    private static final Bus BUS = new Bus();

    private BusProvider() {
    }

    public static Bus getInstance() {
        return BUS;
    }
}
