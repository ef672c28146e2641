/*
 * A registry that maps each class to one service object. Registering a second object for the same
 * class replaces the first.
 */
package com.sina.wbsupergroup.foundation.business.impls;

import com.sina.wbsupergroup.foundation.business.interfaces.IServiceManager;

import java.util.HashMap;
import java.util.Map;

/**
 * Holds one service object per type.
 */
public class ServiceManager implements IServiceManager {

    private final Map<Class<?>, Object> mServices = new HashMap<>();

    @Override
    public <T> void register(Class<T> cls, T service) {
        mServices.put(cls, service);
    }

    @Override
    public <T> T getService(Class<T> cls) {
        // Returns null for a class that was never registered. Because register is typed, the cast
        // matches what was stored.
        return cls.cast(mServices.get(cls));
    }
}
