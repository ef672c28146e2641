/*
 * Eagerly created singleton that forwards console, file and event-report calls to three optional
 * back ends. Each public method first checks GreyScaleSwitch.isLocalLogEnabled() and then whether
 * the target logger is set, and does nothing if either check fails, so callers need no checks of
 * their own. The back-end fields are package-private and are filled or cleared only by
 * LogConfigurator.configure, so output appears only after configure has been given an observer.
 */
package com.sina.push.log;

import com.sina.push.log.impl.ConsoleLogger;
import com.sina.push.log.impl.EventLogger;
import com.sina.push.log.impl.FileLogger;
import com.sina.push.utils.GreyScaleSwitch;
import com.sina.push.utils.event.model.ReportData;

public class PushLogger {

    private static final PushLogger instance = new PushLogger();

    /**
     * No access modifier, which lets LogConfigurator in the same package assign it directly; it is
     * null until then.
     */
    EventLogger eventLogger;

    FileLogger fileLogger;

    ConsoleLogger console;

    public static PushLogger getInstance() {
        return instance;
    }

    public void consoleDebug(String msg) {
        if (isEnabled()) {
            if (console != null) {
                console.debug(msg);
            }
        }
    }

    public void fileInfo(String fileName) {
        if (isEnabled()) {
            if (fileLogger != null) {
                fileLogger.info(fileName);
            }
        }
    }

    /**
     * release, flush and close go through the same switch as logging. With local logging off, they
     * are skipped and the file logger is not flushed, released or closed through this class.
     */
    public void fileRelease() {
        if (isEnabled()) {
            if (fileLogger != null) {
                fileLogger.release();
            }
        }
    }

    public void consoleInfo(String msg) {
        if (isEnabled()) {
            if (console != null) {
                console.info(msg);
            }
        }
    }

    public void fileFlush() {
        if (isEnabled()) {
            if (fileLogger != null) {
                fileLogger.flush();
            }
        }
    }

    public void fileClose() {
        if (isEnabled()) {
            if (fileLogger != null) {
                fileLogger.close();
            }
        }
    }

    public void fileLog(String tag, String msg) {
        if (isEnabled()) {
            if (fileLogger != null) {
                fileLogger.log(tag, msg);
            }
        }
    }

    public void fileWarn(String tag, Throwable _exception) {
        if (isEnabled()) {
            if (fileLogger != null) {
                fileLogger.warn(tag, _exception);
            }
        }
    }

    public void fileError(String tag, Throwable _exception) {
        if (isEnabled()) {
            if (fileLogger != null) {
                fileLogger.error(tag, _exception);
            }
        }
    }

    public void fileTrace(String tag, Throwable _exception) {
        if (isEnabled()) {
            if (fileLogger != null) {
                fileLogger.trace(tag, _exception);
            }
        }
    }

    public void fileWarnTagged(String subTag, String msg) {
        if (isEnabled()) {
            if (fileLogger != null) {
                fileLogger.warnTagged(subTag, msg);
            }
        }
    }

    public void fileLogTagged(String tag, String subTag, String msg) {
        if (isEnabled()) {
            if (fileLogger != null) {
                fileLogger.logTagged(tag, subTag, msg);
            }
        }
    }

    /**
     * The varargs reach the event logger as an array; a call with no extra strings passes an empty
     * array, not null.
     */
    public void reportEvent(String eventId, ReportData reportData, String... s) {
        if (isEnabled()) {
            if (eventLogger != null) {
                eventLogger.report(eventId, reportData, s);
            }
        }
    }

    private PushLogger() {
    }

    /**
     * Checked on every call rather than cached, so a change to the switch takes effect on the next
     * logging call.
     */
    private boolean isEnabled() {
        return GreyScaleSwitch.isLocalLogEnabled();
    }

}
