package com.sina.wbsupergroup.sdk.view.mhvp;

import java.util.List;

public class MagicHeaderUtils {
    /** Grows list to at least capacity entries, each new one a new instance of cls. */
    public static <T> void ensureCapacityWithEmptyObject(List<T> list, int capacity, Class<T> cls) {
        if (list == null) {
            return;
        }
        try {
            while (list.size() < capacity) {
                list.add(cls.newInstance());
            }
        } catch (InstantiationException | IllegalAccessException e) {
            throw new IllegalArgumentException(cls + " needs a public no-argument constructor", e);
        }
    }
}
