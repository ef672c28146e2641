/*
 * Finds a declared method by its exact parameter types, walking up the superclass chain but not
 * interfaces, and invokes it on the given object.
 */
package com.sina.weibo.wcfc.common.exttask;

import java.lang.reflect.Method;

/**
 * Calls a method by name, looking through the class and its superclasses, private ones too.
 */
public class Reflection {
    public Object invokeMethod(Object owner, String methodName, Class[] argsClass, Object[] args) throws Exception {
        Class<?> cls = owner.getClass();
        NoSuchMethodException notFound = null;
        while (cls != null) {
            try {
                Method method = cls.getDeclaredMethod(methodName, argsClass);
                method.setAccessible(true);
                return method.invoke(owner, args);
            } catch (NoSuchMethodException e) {
                // Keeps the first miss, the one on the object's own class, and throws it if no
                // class up the chain declares the method.
                if (notFound == null) {
                    notFound = e;
                }
                cls = cls.getSuperclass();
            }
        }
        throw notFound;
    }
}
