/*
 * Declares the file log sink the host app supplies: plain, tagged and subtagged lines, warnings
 * and errors with throwables, and flush, release and close for its file.
 */
package com.sina.push.log.impl;

/**
 * The host app's file sink for push logs.
 */
public interface FileLogger {
    void info(String msg);

    void log(String tag, String msg);

    void logTagged(String tag, String subTag, String msg);

    void warn(String tag, Throwable throwable);

    void warnTagged(String subTag, String msg);

    void error(String tag, Throwable throwable);

    void trace(String tag, Throwable throwable);

    void flush();

    void release();

    void close();
}
