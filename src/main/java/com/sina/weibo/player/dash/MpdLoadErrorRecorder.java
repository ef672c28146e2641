/*
 * Keeps the time of each video's last manifest failure by media id; the exception itself is
 * dropped. isError answers true until that time is older than the configured error cache time,
 * then removes the entry.
 */
package com.sina.weibo.player.dash;

import com.sina.weibo.player.register.RegisteredConfig;

import java.util.HashMap;
import java.util.Map;

/** Videos whose manifest failed to load lately; they are skipped until the error cache time passes. */
class MpdLoadErrorRecorder {
    private final Map<String, Long> mErrors = new HashMap<>();

    synchronized void recordError(String mediaId, Exception e) {
        if (mediaId != null) {
            mErrors.put(mediaId, System.currentTimeMillis());
        }
    }

    synchronized boolean isError(String mediaId) {
        Long time = mediaId != null ? mErrors.get(mediaId) : null;
        if (time == null) {
            return false;
        }
        // With a cache time of 60000 ms, an error at time t answers true up to t+60000 and false
        // after it, and the entry is removed at that point.
        if (System.currentTimeMillis() - time > RegisteredConfig.getBatchGetErrorCacheTime()) {
            mErrors.remove(mediaId);
            return false;
        }
        return true;
    }
}
