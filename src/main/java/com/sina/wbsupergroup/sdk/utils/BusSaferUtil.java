/*
 * Wraps bus registration and unregistration so that any Exception thrown is swallowed; callers get
 * no sign of whether the call took effect.
 */
package com.sina.wbsupergroup.sdk.utils;

import com.sina.wbsupergroup.foundation.bus.BusProvider;

public class BusSaferUtil {

    public static void safeRegister(Object object) {
        try {
            BusProvider.getInstance().register(object);
        } catch (Exception e) {}
    }

    public static void safeUnRegister(Object object) {
        try {
            BusProvider.getInstance().unregister(object);
        } catch (Exception e) {}
    }
}
