/*
 * Holds one Otto Bus created when the class loads; getInstance and the public field both hand out
 * that same object.
 */
package com.sina.weibo.mobileads.event;

import com.squareup.otto.Bus;

public class AdBusProvider {

    public static final Bus bus = new Bus();

    /**
     * 获取EventBus单例
     * @return EventBus单例
     */
    public static synchronized Bus getInstance() {
        return bus;
    }

}
