/*
 * Declares a provider of an int priority, a long timeout, and a callback hook that takes a thread
 * priority.
 */
package com.sina.weibo.ad;

public interface AdConfigProvider {
    int getPriority();
    long getTimeout();
    void registerCallback(AdTaskConfig.ThreadPriority priority);
}
