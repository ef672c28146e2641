/*
 * Contract for registering a service under its class and fetching it back by that class.
 */
package com.sina.wbsupergroup.foundation.business.interfaces;

public interface IServiceManager {
    <T> void register(Class<T> cls, T service);
    <T> T getService(Class<T> cls);
}
