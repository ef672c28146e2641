/*
 * Keeps one shared list of PatchHandler callbacks. Each handle call passes its method value,
 * arguments, parameter types and return type to every registered handler, in the order they were
 * registered.
 */
package com.meituan.robust.extend;

import java.util.ArrayList;
import java.util.List;

public class PatchExtendService {

    private List<PatchHandler> handlerList = new ArrayList<>();

    /**
     * The shared instance is built when Holder is first initialized, which happens lazily on first
     * access.
     */
    public static PatchExtendService getInstance() {
        return Holder.instance;
    }

    public static class Holder {
        static PatchExtendService instance = new PatchExtendService();

        private Holder() {
        }
    }

    public void handle(final Object methodValue, final Object[] realValues, final Class[] parameterTypes, final Class methodReturnType) {
        if (handlerList != null && !handlerList.isEmpty()) {
            for (PatchHandler handler : handlerList) {
                handler.handle(methodValue, realValues, parameterTypes, methodReturnType);
            }
        }
    }

    /**
     * A null handler is ignored. The same handler can be added twice and is then called twice per
     * handle.
     */
    public void registerHandler(PatchHandler patchHandler) {
        if (patchHandler != null) {
            handlerList.add(patchHandler);
        }
    }

    public void unRegisterHandler(PatchHandler patchHandler) {
        if (patchHandler != null) {
            handlerList.remove(patchHandler);
        }
    }
}
