package com.sina.wbsupergroup.sdk.view.mhvp;

import java.util.List;

/**
 * Helpers of the magic header pager.
 */
public class MagicHeaderUtils {

    /**
     * Grows list to at least size entries, filling new slots with new instances of cls (made with
     * its no-argument constructor).
     */
    public static <T> void ensureCapacityWithEmptyObject(List<T> list, int size, Class<T> cls) {
        if (list == null) {
            return;
        }
        while (list.size() < size) {
            try {
                list.add(cls.newInstance());
            } catch (Exception e) {
                throw new IllegalArgumentException("cannot create " + cls, e);
            }
        }
    }
}
