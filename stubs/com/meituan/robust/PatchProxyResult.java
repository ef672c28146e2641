// Stand-in for the hot-fix runtime's proxy result (com.meituan.robust, not served by any registry).
package com.meituan.robust;

public class PatchProxyResult {
    public boolean isSupported;
    public Object result;
}
