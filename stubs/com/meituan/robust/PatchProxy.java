// Stand-in for the hot-fix runtime's method proxy (com.meituan.robust, not served by any registry).
// With no redirect set (no patch loaded) every proxied method runs its own body.
package com.meituan.robust;

public final class PatchProxy {
    private PatchProxy() {
    }

    /**
     * Unlike Robust, which appends the instance to args for non-static calls and keys by class,
     * method name, static flag and number, this stub passes args alone.
     */
    private static String key(Object current, boolean isStatic, int methodNumber) {
        String owner = current == null ? "" : (current instanceof Class ? ((Class<?>) current).getName() : current.getClass().getName());
        return owner + (isStatic ? ":static:" : ":") + methodNumber;
    }

    public static boolean isSupport(Object[] args, Object current, ChangeQuickRedirect redirect, boolean isStatic,
            int methodNumber, Class[] paramTypes, Class returnType) {
        return redirect != null && redirect.isSupport(key(current, isStatic, methodNumber), args);
    }

    public static Object accessDispatch(Object[] args, Object current, ChangeQuickRedirect redirect, boolean isStatic,
            int methodNumber, Class[] paramTypes, Class returnType) {
        return redirect == null ? null : redirect.accessDispatch(key(current, isStatic, methodNumber), args);
    }

    public static PatchProxyResult proxy(Object[] args, Object current, ChangeQuickRedirect redirect, boolean isStatic,
            int methodNumber, Class[] paramTypes, Class returnType) {
        PatchProxyResult result = new PatchProxyResult();
        if (isSupport(args, current, redirect, isStatic, methodNumber, paramTypes, returnType)) {
            result.isSupported = true;
            result.result = accessDispatch(args, current, redirect, isStatic, methodNumber, paramTypes, returnType);
        }
        return result;
    }
}
