/*
 * Wraps an object in a dynamic proxy that forwards interface calls to it through a weak reference,
 * so whoever holds the proxy does not keep the object alive. bind must be called first: it stores
 * the reference and returns the proxy, and invoke then forwards each call while the target is
 * still reachable. Binding again replaces the reference, so one delegate follows only the object
 * it bound last.
 */
package com.sina.wbsupergroup.feed.detail.utils;

import androidx.annotation.NonNull;

import com.sina.wbsupergroup.foundation.utils.WBPreconditions;

import java.lang.ref.WeakReference;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

public class WeakReferenceDelegate<T> implements InvocationHandler {

    private WeakReference<T> ref;

    @SuppressWarnings("unchecked")
    public T bind(@NonNull T obj) {
        ref = new WeakReference<T>(WBPreconditions.checkNotNull(obj));

        final List<Class> interfaces = new ArrayList<>();
        // Walks up the class chain, stopping before Object, and collects the interfaces each class
        // declares directly. An interface that is only inherited by another interface is still
        // implemented through that parent.
        for (Class cls = obj.getClass(); cls != Object.class; cls = cls.getSuperclass()) {
            Class[] intfs = cls.getInterfaces();
            if (intfs != null && intfs.length > 0) {
                for (Class item : intfs) {
                    interfaces.add(item);
                }
            }
        }

        Class[] clses = new Class[interfaces.size()];
        interfaces.toArray(clses);

        // The result can be cast only to the collected interfaces, not to the object's own class.
        // equals, hashCode and toString also go through invoke.
        return (T)  Proxy.newProxyInstance(obj.getClass().getClassLoader(), clses, this);
    }

    @Override
    public Object invoke(Object proxy, Method method, Object[] args) throws IllegalAccessException, InvocationTargetException {
        // Once the target has been collected, every call returns null (or the primitive default)
        // instead of reaching it.
        return ref == null || ref.get() == null ? defaultValue(method.getReturnType()) : method.invoke(ref.get(), args);
    }

    /**
     * Needed because returning null for a primitive return type would throw when the proxy unboxes
     * the value.
     */
    private static Object defaultValue(Class<?> type) {
        if (type == boolean.class) return false;
        if (type == char.class) return '\0';
        if (type == byte.class) return (byte) 0;
        if (type == short.class) return (short) 0;
        if (type == int.class) return 0;
        if (type == long.class) return 0L;
        if (type == float.class) return 0f;
        if (type == double.class) return 0d;
        return null;
    }
}
