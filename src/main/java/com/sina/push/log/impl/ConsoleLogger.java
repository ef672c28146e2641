package com.sina.push.log.impl;

/**
 * The host app's console sink for push logs.
 */
public interface ConsoleLogger {
    void debug(String msg);

    void info(String msg);
}
