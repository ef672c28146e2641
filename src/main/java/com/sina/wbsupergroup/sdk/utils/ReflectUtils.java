/*
 * Wraps Java reflection for loading classes, creating instances, reading and writing fields, and
 * calling methods by name. Most helpers catch reflection exceptions, log them and return null, so
 * a null result can mean either failure or a real null value. getClass instead rethrows as a
 * RuntimeException, and the two array-based invoke helpers print the stack trace instead of
 * logging. getNewInstance(String, ...) chains getClass, then getConstructor, then
 * getNewInstance(Constructor). Class lookup goes through a context class loader, except in
 * invokeStaticMethod, which uses Class.forName.
 */
package com.sina.wbsupergroup.sdk.utils;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.sina.weibo.wcfc.utils.Utils;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class ReflectUtils {
    private static final String TAG = "ReflectUtils";

    /**
     * @param context
     * @param className 参数是全路径包名
     * @param <T>
     * @return
     * @description 返回一个Class对象
     */
    public static <T> Class<T> getClass(Context context, String className) {
        // Loads the class through the given context's class loader, and the cast to Class<T> is
        // not checked. A missing class is logged and rethrown as a RuntimeException with no cause,
        // so this helper never returns null.
        try {
            @SuppressWarnings("unchecked")
            Class<T> clazz = (Class<T>) context.getClassLoader().loadClass(className);
            return clazz;
        } catch (ClassNotFoundException e) {
            Log.e(TAG, "", e);
            throw new RuntimeException();
        }
    }

    /**
     * @param cls
     * @param types
     * @param <T>
     * @return
     * @description 获取class的构造函数
     */
    public static <T> Constructor<T> getConstructor(Class<T> cls, Class<?>... types) {
        // Class.getConstructor finds only public constructors whose parameter types match exactly.
        // setAccessible does not widen that lookup. Any failure returns null.
        try {
            Constructor<T> constructor = cls.getConstructor(types);
            constructor.setAccessible(true);
            return constructor;
        } catch (NoSuchMethodException e) {
            Log.e(TAG, "", e);
        } catch (Exception e) {
            Log.e(TAG, "", e);
        }
        return null;
    }

    /**
     * @param cls
     * @param fieldName
     * @return
     * @description 获取Field
     */
    public static Field getDeclaredField(Class<?> cls, String fieldName) {
        // getDeclaredField sees fields of any access declared on cls itself, but none inherited
        // from superclasses, unlike getField below.
        try {
            Field field = cls.getDeclaredField(fieldName);
            field.setAccessible(true);
            return field;
        } catch (NoSuchFieldException e) {
            Log.e(TAG, "", e);
        } catch (Exception e) {
            Log.e(TAG, "", e);
        }
        return null;
    }

    /**
     * @param cls
     * @param fieldName
     * @return
     * @description 获取Field
     */
    public static Field getField(Class<?> cls, String fieldName) {
        // getField finds public fields, including inherited ones, but no non-public field.
        try {
            Field field = cls.getField(fieldName);
            field.setAccessible(true);
            return field;
        } catch (NoSuchFieldException e) {
            Log.e(TAG, "", e);
        } catch (Exception e) {
            Log.e(TAG, "", e);
        }
        return null;
    }

    /**
     * @param obj
     * @param fieldName
     * @return
     * @description 获取属性值
     */
    public static Object getFieldValue(Object obj, String fieldName) {
        // The lookup uses getField, so only public fields can be read. A null obj, an empty name,
        // a missing field and an access failure all return null, just like a field whose value is
        // null.
        if (obj == null || TextUtils.isEmpty(fieldName)) {
            Log.e(TAG, "invokeMethod  params is not legal");
            return null;
        }
        Field field = getField(obj.getClass(), fieldName);
        if (field != null) {
            try {
                return field.get(obj);
            } catch (IllegalArgumentException e) {
                Log.e(TAG, "", e);
            } catch (IllegalAccessException e) {
                Log.e(TAG, "", e);
            } catch (Exception e) {
                Log.e(TAG, "", e);
            }
        }
        return null;
    }

    /**
     * @param className
     * @param method
     * @param parTypes
     * @return
     * @description 获取Method方法
     */
    public static Method getMethod(String className, String method, Class<?>... parTypes) {
        try {
            // Resolves the class through the context from Utils.getContext. The RuntimeException
            // from getClass for an unknown class is caught by the generic catch, so this returns
            // null.
            Class<?> class1 = getClass(Utils.getContext(), className);
            Method m = class1.getMethod(method, parTypes);
            m.setAccessible(true);
            return m;
        } catch (NoSuchMethodException e) {
            Log.e(TAG, "", e);
        } catch (Exception e) {
            Log.e(TAG, "", e);
        }
        return null;
    }

    /**
     * @param cons
     * @param args
     * @param <T>
     * @return
     * @description 获取类对相关实例
     */
    public static <T> T getNewInstance(Constructor<T> cons, Object... args) {
        // Accepts the null that getConstructor returns on failure and passes null on.
        if (cons == null) {
            return null;
        }
        cons.setAccessible(true);
        T result = null;
        try {
            // An exception thrown by the constructor itself arrives wrapped in
            // InvocationTargetException. Every failure leaves result as null.
            result = cons.newInstance(args);
        } catch (IllegalArgumentException e) {
            Log.e(TAG, "", e);
        } catch (InstantiationException e) {
            Log.e(TAG, "", e);
        } catch (IllegalAccessException e) {
            Log.e(TAG, "", e);
        } catch (InvocationTargetException e) {
            Log.e(TAG, "", e);
        } catch (Exception e) {
            Log.e(TAG, "", e);
        }
        return result;
    }

    /**
     * get static field in class
     *
     * @param classNamePath
     * @param fieldName
     * @return value
     */
    public static Object getStaticFieldValue(Class<?> classNamePath, String fieldName) {
        // A missing field leaves f null, and f.get then throws NullPointerException inside the
        // try. The generic catch handles it and returns null. Only public static fields work,
        // because an instance field with a null receiver also throws and returns null.
        Field f = getField(classNamePath, fieldName);
        try {
            Object obj = f.get(null);
            return obj;
        } catch (IllegalArgumentException e) {
            Log.e(TAG, "", e);
        } catch (IllegalAccessException e) {
            Log.e(TAG, "", e);
        } catch (Exception e) {
            Log.e(TAG, "", e);
        }
        return null;
    }

    /**
     * @param invokeObj
     * @param method
     * @param values
     * @return
     * @description 调用方法
     */
    public static Object invokeMethod(Object invokeObj, Method method, Object... values) {
        // invokeObj may be null when the method is static. The result is null both for a void
        // method and on failure.
        if (method == null) {
            Log.e(TAG, "invokeMethod  params is not legal");
            return null;
        }
        Object result = null;
        try {
            result = method.invoke(invokeObj, values);
        } catch (IllegalArgumentException e) {
            Log.e(TAG, "", e);
        } catch (IllegalAccessException e) {
            Log.e(TAG, "", e);
        } catch (InvocationTargetException e) {
            Log.e(TAG, "", e);
        } catch (Exception e) {
            Log.e(TAG, "", e);
        }
        return result;
    }

    /**
     * invoke static method via reflection
     *
     * @param classNamePath
     * @param methodName
     * @param types         method's Parameter Types
     * @param values        method's input parameter
     * @return
     */
    public static Object invokeStaticMethod(String classNamePath, String methodName,
                                            Class<?>[] types, Object[] values) {
        try {
            // Class.forName resolves through this class's own loader, not a context class loader.
            // Only public methods are found, including inherited ones.
            Class<?> cls = Class.forName(classNamePath);
            Method m = cls.getMethod(methodName, types);
            return m.invoke(null, values);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (SecurityException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * @param obj        对象
     * @param methodName 方法名称
     * @Description 调用对象及其所有父类的无参无返回值的方法，执行方法
     */
    public static void invokeSuperVoidMethod(Object obj, String methodName) {
        // obj must be non-null. The loop walks from the runtime class up to, but not including,
        // Object, and calls the no-argument method with this name declared at each level. For
        // example, if C extends B extends A and each declares onX, then C.onX, B.onX and A.onX all
        // run on obj, in that order.
        Class<?> cls = obj.getClass();
        Method method;
        while (cls != Object.class) {
            try {
                method = cls.getDeclaredMethod(methodName);
                if (method != null) {
                    method.setAccessible(true);
                    method.invoke(obj);
                }
            } catch (NoSuchMethodException e) {
                Log.e(TAG, e.getMessage());
            } catch (IllegalAccessException e) {
                Log.e(TAG, e.getMessage());
            } catch (IllegalArgumentException e) {
                Log.e(TAG, e.getMessage());
            } catch (InvocationTargetException e) {
                Log.e(TAG, "", e);
            }
            cls = cls.getSuperclass();
        }
    }

    /**
     * @param obj        对象
     * @param methodName 方法名称
     * @Description 调用对象指定的一个boolean类型参数，无返回值的方法，执行方法
     */
    public static void invokeVoidMethod(Object obj, String methodName, boolean isBoolean) {
        try {
            // boolean.class matches only a parameter of primitive type boolean, not Boolean. The
            // argument is boxed here and unboxed by invoke.
            obj.getClass().getMethod(methodName, boolean.class).invoke(obj, isBoolean);
        } catch (SecurityException e) {
            Log.e(TAG, e.getMessage());
        } catch (NoSuchMethodException e) {
            Log.e(TAG, e.getMessage());
        } catch (IllegalArgumentException e) {
            Log.e(TAG, e.getMessage());
        } catch (IllegalAccessException e) {
            Log.e(TAG, e.getMessage());
        } catch (InvocationTargetException e) {
            Log.e(TAG, "", e);
        }
    }

    /**
     * @param obj        对象
     * @param methodName 方法名称
     * @Description 调用对象指定的无参无返回值的方法，执行方法
     */
    public static void invokeVoidMethod(Object obj, String methodName) {
        try {
            // Only a public no-argument method matches, either declared on the class or inherited.
            obj.getClass().getMethod(methodName).invoke(obj);
        } catch (SecurityException e) {
            Log.e(TAG, e.getMessage());
        } catch (NoSuchMethodException e) {
            Log.e(TAG, e.getMessage());
        } catch (IllegalArgumentException e) {
            Log.e(TAG, e.getMessage());
        } catch (IllegalAccessException e) {
            Log.e(TAG, e.getMessage());
        } catch (InvocationTargetException e) {
            Log.e(TAG, "", e);
        }
    }

    /**
     * @param cls
     * @param fieldName
     * @param obj
     * @param value
     * @param accessible
     * @description 写变量
     */
    public static void writeField(Class cls, String fieldName, Object obj, Object value, boolean accessible) {
        // cls must declare or inherit a public field named fieldName, because the field returned
        // here is used without a null check.
        Field field = getField(cls, fieldName);
        if (accessible) {
            if (!field.isAccessible()) {
                field.setAccessible(true);
            }
        }
        try {
            field.set(obj, value);
        } catch (IllegalArgumentException e) {
            Log.e(TAG, "", e);
        } catch (IllegalAccessException e) {
            Log.e(TAG, "", e);
        }
    }

    /**
     * invoke method for object via reflection
     *
     * @param cls        target object
     * @param methodName method's name
     * @param types      method's Parameter Types
     * @param values     method's input parameter
     * @return
     */
    public static Object invokeMethod(Object cls, String methodName, Class<?>[] types,
                                      Object[] values) {
        try {
            // The parameter named cls is the target object. The lookup uses its runtime class and
            // finds public methods only. A failure prints the stack trace and returns null.
            Class<?> c = cls.getClass();
            Method m = c.getMethod(methodName, types);
            Object obj = m.invoke(cls, values);
            return obj;
        } catch (SecurityException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * types must exactly match a public constructor signature, and values must line up with them,
     * for example {Context.class} with a Context value. An empty className returns null, and an
     * unknown class throws the RuntimeException from getClass.
     */
    public static <T> T getNewInstance(String className, Class<?>[] types, Object... values) {

        if (TextUtils.isEmpty(className)) {
            return null;
        }

        Class<T> cls = getClass(Utils.getContext(), className);
        if (cls == null) {
            return null;
        }

        Constructor<T> construct = getConstructor(cls, types);
        if (construct == null) {
            return null;
        }

        construct.setAccessible(true);
        T t = getNewInstance(construct, values);
        return t;
    }
}
