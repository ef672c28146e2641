package com.sina.weibo.mobileads.event;

import eventbus.EventBus;

public class AdBusProvider {

    /**
     * One bus for the whole process; getInstance returns this same object on every call.
     */
    public static final EventBus bus = new EventBus();

    /**
     * 获取EventBus单例
     * @return EventBus单例
     */
    public static synchronized EventBus getInstance() {
        return bus;
    }

}
