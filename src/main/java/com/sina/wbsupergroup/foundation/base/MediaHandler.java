/*
 * A hook that lets a media component take the back press before the activity acts on it.
 */
package com.sina.wbsupergroup.foundation.base;

public interface MediaHandler {
    boolean intercepterBackPressed();
}
