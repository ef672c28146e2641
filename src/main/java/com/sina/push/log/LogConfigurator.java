/*
 * Lazily created singleton that copies the event, file and console loggers from an EventObserver2
 * into the shared PushLogger, or clears all three when given null.
 */
package com.sina.push.log;

public class LogConfigurator {

    private static volatile LogConfigurator instance = null;

    public static LogConfigurator getInstance() {
        // Double-checked locking: the volatile field lets the unlocked check see a fully built
        // object, and the second check inside the lock keeps two racing threads from both
        // constructing one.
        if (instance == null) {
            synchronized (LogConfigurator.class) {
                if (instance == null) {
                    instance = new LogConfigurator();
                }
            }
        }
        return instance;
    }

    private LogConfigurator() {
    }

    public void configure(EventObserver2 observer) {
        if (observer != null) {
            PushLogger.getInstance().eventLogger = observer.getEventLogger();
            PushLogger.getInstance().fileLogger = observer.getFileLogger();
            PushLogger.getInstance().console = observer.getConsoleLogger();
        } else {
            // After this branch, every PushLogger output and file-management call does nothing
            // until configure is given an observer again.
            PushLogger.getInstance().eventLogger = null;
            PushLogger.getInstance().fileLogger = null;
            PushLogger.getInstance().console = null;
        }
    }
}
