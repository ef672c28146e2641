/*
 * Keeps one process-wide map from string keys to SelfishMutableLiveData channels, creating each
 * channel on its first lookup, so every caller asking for the same key gets the same instance.
 */
package com.sina.wbsupergroup.foundation.bus;

import java.util.HashMap;
import java.util.Map;

public class LiveDataBus {
    /**
     * A plain HashMap, so reads and writes stay inside the synchronized with(key, type).
     */
    private final Map<String, SelfishMutableLiveData<Object>> bus;

    private LiveDataBus() {
        bus = new HashMap<>();
    }

    /**
     * The holder class is initialized on the first get() call, so the bus is created lazily and
     * only once.
     */
    private static class SingletonHolder { //单例模式
        private static final LiveDataBus DEFAULT_BUS = new LiveDataBus();
    }

    public static LiveDataBus get() {
        return SingletonHolder.DEFAULT_BUS;
    }

    public SelfishMutableLiveData<Object> with(String key) {
        return with(key, Object.class);
    }
    /**
     * The type argument only sets the static type of the result: a key first requested as String
     * and later as Integer returns the same object.
     */
    public synchronized <T> SelfishMutableLiveData<T> with(String key, Class<T> type) {
        if (!bus.containsKey(key)) {
            bus.put(key, new SelfishMutableLiveData<>());
        }
        return (SelfishMutableLiveData<T>) bus.get(key);
    }

}
