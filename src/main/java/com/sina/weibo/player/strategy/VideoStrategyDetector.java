/*
 * Remembers the latest response text for each object id, in one shared, bounded map.
 */
package com.sina.weibo.player.strategy;

import java.util.LinkedHashMap;
import java.util.Map;

/** The last player response of each playing video, for judging its strategy. */
public final class VideoStrategyDetector {
    private static final VideoStrategyDetector sInstance = new VideoStrategyDetector();
    /**
     * Access order makes reads count as use, so the 21st distinct id evicts the one least recently
     * put or read. Because reads reorder the map, lookups must be synchronized too.
     */
    private final Map<String, String> mResponses = new LinkedHashMap<String, String>(16, 0.75f, true) {
        @Override
        protected boolean removeEldestEntry(Map.Entry<String, String> eldest) {
            return size() > 20;
        }
    };

    public static VideoStrategyDetector getInstance() {
        return sInstance;
    }

    public synchronized void recordOnPlayerResponse(String objectId, String response) {
        // A null id is not stored. A null response is stored, replacing the earlier one.
        if (objectId != null) {
            mResponses.put(objectId, response);
        }
    }

    public synchronized String lastResponse(String objectId) {
        return mResponses.get(objectId);
    }
}
