package com.sina.weibo.wcff.registry;

import com.sina.weibo.wcff.network.DownloadClient;
import com.sina.weibo.wcff.network.impl.DownloadClientImpl;

import java.util.concurrent.ConcurrentHashMap;

/**
 * The app's services by interface, each made on first use.
 */
public final class ServiceRegistry {
    private static final ServiceRegistry INSTANCE = new ServiceRegistry();
    private final ConcurrentHashMap<Class<?>, Object> mServices = new ConcurrentHashMap<>();

    private ServiceRegistry() {
    }

    public static ServiceRegistry getInstance() {
        return INSTANCE;
    }

    /** The service for the interface; null for one the app has none of. */
    @SuppressWarnings("unchecked")
    public synchronized <T> T getService(Class<T> service) {
        Object instance = mServices.get(service);
        if (instance == null && service == DownloadClient.class) {
            instance = new DownloadClientImpl();
            mServices.put(service, instance);
        }
        return (T) instance;
    }
}
