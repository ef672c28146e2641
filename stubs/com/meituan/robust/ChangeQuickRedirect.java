// Stand-in for the hot-fix runtime's redirect hook (com.meituan.robust, not served by any registry).
// A loaded patch sets a class's static changeQuickRedirect field; this stand-in loads none.
package com.meituan.robust;

public interface ChangeQuickRedirect {
    boolean isSupport(String methodKey, Object[] args);

    Object accessDispatch(String methodKey, Object[] args);
}
