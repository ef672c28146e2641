/*
 * Delegates every lookup to the other registry's singleton, so both registries hand out the same
 * service instances.
 */
package com.sina.weibo.wcff.service;

/**
 * The app's services by interface (as com.sina.weibo.wcff.registry.ServiceRegistry keeps them).
 */
public final class ServiceRegistry {
    private static final ServiceRegistry INSTANCE = new ServiceRegistry();

    private ServiceRegistry() {
    }

    public static ServiceRegistry getInstance() {
        return INSTANCE;
    }

    /**
     * Null unless the delegate holds or creates the service.
     */
    public <T> T get(Class<T> service) {
        return com.sina.weibo.wcff.registry.ServiceRegistry.getInstance().getService(service);
    }
}
