package com.sina.push.log;

import com.sina.push.log.impl.ConsoleLogger;
import com.sina.push.log.impl.EventLogger;
import com.sina.push.log.impl.FileLogger;

/**
 * The host app's log sinks, handed to LogConfigurator.configure.
 */
public interface EventObserver2 {
    EventLogger getEventLogger();

    FileLogger getFileLogger();

    ConsoleLogger getConsoleLogger();
}
