/*
 * Declares a single no-argument release() method for implementers to provide.
 */
package com.sina.wbsupergroup.sdk.memory;

public interface RecyclerInterface {
    void release();
}
