package com.sina.push.log.impl;

import com.sina.push.utils.event.model.ReportData;

/**
 * The host app's sink for push connection events.
 */
public interface EventLogger {
    void report(String eventId, ReportData reportData, String... extra);
}
