package com.sina.wbsupergroup.sdk.view;

/**
 * A span whose text keeps touches from reaching the views under it.
 */
public interface TouchBlockingSpan {
}
