/*
 * Callback that PatchExtendService.handle calls with a method value, its arguments and types.
 */
package com.meituan.robust.extend;

public interface PatchHandler {

    void handle(final Object methodValue, final Object[] realValues, final Class[] parameterTypes, final Class methodReturnType);
}
