/*
 * Runtime checks for threading, nullness, emptiness and boolean conditions. The check methods
 * throw in every build. The assert methods and the two-argument debugAssert return at once unless
 * the cached isDebug flag is set; when it is set, they throw the same kinds of exception. The flag
 * is read once, in the static initializer, from the FLAG_DEBUGGABLE bit of the running package's
 * ApplicationInfo, so it stays fixed for the life of the process. assertNotPossible reverses the
 * pattern for branches that should be unreachable: it throws when debuggable and otherwise only
 * writes an error log under the wbdebug tag.
 */
package com.sina.weibo.wcff.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.sina.weibo.wcfc.utils.Utils;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Collection;
import java.util.Map;
import java.util.Objects;

/**
 * 调试方法支持。当Debug模式时，这个类的所有断言方法才有任何作用；否则，不做任何操作。命名规范：需要满足Debug的调试，使用assertXXX，否则使用checkXXX
 */
public class WBDebug {
    private static final String TAG = "wbdebug";
    /**
     * Cached result of isDebug(). It is set once when the class loads, before any static method
     * can run, and every assert method reads it.
     */
    private static boolean isDebug;

    static {
        // Runs on first use of the class, so Utils.getContext() must already return a usable
        // context by then.
        isDebug = isDebug();
    }

    public static boolean isMainThread() {
        // Compares loopers, not threads: a thread counts as main only if its looper is the main
        // looper.
        return (Looper.getMainLooper() == Looper.myLooper());
    }

    public static void checkMainThread() {
        if (!isMainThread()) {
            throw new IllegalThreadStateException("Invoke on main thread only!");
        }
    }

    public static void checkNotMainThread() {
        if (isMainThread()) {
            throw new IllegalThreadStateException("CAN NOT invoke on main thread!");
        }
    }

    public static void checkNotNull(Object input) {
        // Throws NullPointerException in every build; the assert variants below throw the same
        // way, but only when debuggable.
        Objects.requireNonNull(input, "obj不能为null");
    }

    public static void checkNotEmpty(String str) {
        // TextUtils.isEmpty treats both null and "" as empty, so either one throws.
        if (TextUtils.isEmpty(str)) {
            throw new IllegalArgumentException("str不能为空");
        }
    }

    public static void checkNotEmpty(Map<?, ?> input) {
        if (input == null || input.isEmpty()) {
            throw new IllegalArgumentException("map不能为空");
        }
    }

    public static void checkNotEmpty(Collection<?> input) {
        if (input == null || input.isEmpty()) {
            throw new IllegalArgumentException("collection不能为空");
        }
    }

    /**
     * If input parameter is false, throw a runtime
     * exception which will cause app crashed!
     *
     * @param input the input parameter
     */
    public static void debugAssert(boolean input) {
        // Unlike the two-argument overload further down, this overload does not consult isDebug
        // and throws in release builds too.
        if (!input) {
            throw new RuntimeException();
        }
    }

    public static void assertMainThread() {
        if (!isDebug) {
            return;
        }

        if (!isMainThread()) {
            throw new java.lang.IllegalThreadStateException("Invoke on main thread only!");
        }
    }

    public static void assertNotMainThread() {
        if (!isDebug) {
            return;
        }

        if (isMainThread()) {
            throw new java.lang.IllegalThreadStateException("CAN NOT invoke on main thread!");
        }
    }

    public static void assertNotNull(Object input) {
        if (!isDebug) {
            return;
        }

        Objects.requireNonNull(input, "obj不能为null");
    }

    /**
     * If input parameter is false, throw a {@link RuntimeException} instance.
     *
     * @param input the input parameter
     */
    public static void assertTrue(boolean input) {
        if (!isDebug) {
            return;
        }

        if (!input) {
            throw new RuntimeException("value should be true");
        }
    }

    /**
     * If input parameter is true, throw a {@link RuntimeException} instance.
     *
     * @param input the input parameter
     */
    public static void assertFalse(boolean input) {
        if (!isDebug) {
            return;
        }

        if (input) {
            throw new RuntimeException("value should be false");
        }
    }

    public static void assertNotEmpty(String str) {
        if (!isDebug) {
            return;
        }

        if (TextUtils.isEmpty(str)) {
            throw new IllegalArgumentException("str不能为空");
        }
    }

    public static void assertNotEmpty(Map<?, ?> input) {
        if (!isDebug) {
            return;
        }

        if (input == null || input.isEmpty()) {
            throw new IllegalArgumentException("map不能为空");
        }
    }

    public static void assertNotEmpty(Collection<?> input) {
        if (!isDebug) {
            return;
        }

        if (input == null || input.isEmpty()) {
            throw new IllegalArgumentException("collection不能为空");
        }
    }

    /**
     * 记录下不应该出错的地方，此动作会在非debug状态下，通过日志记录一下，如果开发模式，则抛出异常
     * @param desc 一般说明出现异常的场景
     * @param e 一般为new Exception(); 这样会打印出当前的堆栈
     */
    public static void assertNotPossible(String desc, Throwable e) {
        // Debug builds fail fast with e as the cause. Release builds keep running and only log, so
        // callers must still handle the code path after this call returns.
        if (isDebug) {
            throw new RuntimeException(desc, e);
        }
        Log.e(TAG, desc, e);
    }

    /**
     * 记录下不应该出错的地方，此动作会在非debug模式下，通过日志记录一下，如果开发模式，则抛出异常
     * @param desc 一般说明出现异常的场景
     */
    public static void assertNotPossible(String desc) {
        if (isDebug) {
            throw new RuntimeException(desc);
        }
        Log.e(TAG, desc);
    }

    private static boolean isDebug() {
        Context cxt = Utils.getContext();
        boolean isDebug = false;
        try {
            PackageManager pm = cxt.getPackageManager();
            // GET_META_DATA is requested, but only flags is read; FLAG_DEBUGGABLE mirrors the
            // manifest's debuggable attribute.
            ApplicationInfo aInfo = pm.getApplicationInfo(cxt.getPackageName(), PackageManager.GET_META_DATA);
            isDebug = (aInfo.flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
        } catch (PackageManager.NameNotFoundException e) {
            // package not found: treated as non-debug
        }
        return isDebug;
    }

    /**
     * Renders the full stack trace of t into a string through a StringWriter.
     */
    public static String throwable2String(Throwable t) {
        try {
            StringWriter sw = new StringWriter();
            PrintWriter pw = new PrintWriter(sw);
            t.printStackTrace(pw);
            return sw.toString();
        } catch (Throwable tr) {
            return "No Memory, throwable2String failed";
        }
    }

    /**
     * If input parameter is null, throw a {@link NullPointerException} with the given message.
     *
     * @param input the input parameter
     * @param msg the exception message
     */
    public static void checkNotNull(Object input, String msg) {
        // Always throws NullPointerException with the caller's message, regardless of isDebug.
        Objects.requireNonNull(input, msg);
    }

    /**
     * If input parameter is false, throw a {@link RuntimeException} instance.
     *
     * @param input the input parameter
     */
    public static void debugAssert(boolean input, String msg) {
        // Same as assertTrue(boolean, String): does nothing unless debuggable.
        if (!isDebug) {
            return;
        }

        if (!input) {
            throw new RuntimeException(msg);
        }
    }

    public static void assertFalse(boolean input, String msg) {
        if (!isDebug) {
            return;
        }

        if (input) {
            throw new RuntimeException(msg);
        }
    }

    public static void assertNotNull(Object input, String msg) {
        if (!isDebug) {
            return;
        }

        Objects.requireNonNull(input, msg);
    }

    public static void assertTrue(boolean input, String msg) {
        if (!isDebug) {
            return;
        }

        if (!input) {
            throw new RuntimeException(msg);
        }
    }
}
