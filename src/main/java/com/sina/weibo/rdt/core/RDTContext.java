/*
 * Declares the context handed to every action; it exposes the current user.
 */
package com.sina.weibo.rdt.core;

public interface RDTContext {
    String getCurrentUser();
}
