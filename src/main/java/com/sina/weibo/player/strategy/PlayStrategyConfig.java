/*
 * Keeps one Store per playback type in a process-wide map; a store is created on first retrieve
 * and never removed. A Store holds the current strategy, its switch condition, and the stall and
 * error counts since that strategy came in. Listeners feed the counts, and reasonIfNeedSwitch
 * compares them with the condition. All access to the map and to each Store goes through
 * synchronized methods.
 */
package com.sina.weibo.player.strategy;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/** The current playback strategy of each playback type, and what happened under it. */
public final class PlayStrategyConfig {
    private static final Map<String, Store> sStores = new HashMap<>();

    private PlayStrategyConfig() {
    }

    public static synchronized Store retrieve(String type) {
        // A null type gets no store. Any non-null type always gets one, so callers with such a
        // type may chain on the result without a null check.
        if (type == null) {
            return null;
        }
        Store store = sStores.get(type);
        if (store == null) {
            store = new Store();
            sStores.put(type, store);
        }
        return store;
    }

    public static class Store {
        private VideoStrategy strategy;
        private SwitchCondition condition;
        private int bufferingCount;
        private int errorCount;

        public synchronized VideoStrategy getStrategy() {
            return strategy;
        }

        /** Takes a new strategy; true when it differs from the current one. */
        public synchronized boolean update(VideoStrategy newStrategy, SwitchCondition newCondition) {
            if (newCondition != null) {
                // A null condition keeps the previous one. A new condition is taken even when the
                // strategy is unchanged.
                condition = newCondition;
            }
            // Strategies compare by JSON text, so re-sending the same one keeps the counts
            // running.
            if (newStrategy == null || newStrategy.equals(strategy)) {
                return false;
            }
            strategy = newStrategy;
            // Counts restart only when a different strategy comes in. Counts taken before the
            // first strategy are discarded here as well.
            bufferingCount = 0;
            errorCount = 0;
            return true;
        }

        public synchronized void recordBuffering() {
            bufferingCount++;
        }

        public synchronized void recordError() {
            errorCount++;
        }

        /** Why the strategy should change now, or null while the condition is not met. */
        public synchronized JSONObject reasonIfNeedSwitch() {
            if (condition == null || strategy == null) {
                return null;
            }
            // A threshold of 0 disables that check. With buffering 3 and error 0, the third stall
            // gives a reason and errors never do.
            boolean buffering = condition.bufferingCount > 0 && bufferingCount >= condition.bufferingCount;
            boolean error = condition.errorCount > 0 && errorCount >= condition.errorCount;
            if (!buffering && !error) {
                return null;
            }
            JSONObject reason = new JSONObject();
            try {
                reason.put("buffering_count", bufferingCount);
                reason.put("error_count", errorCount);
            } catch (JSONException ignore) {
            }
            // The counts are not reset here, so later calls keep returning a reason until update
            // brings in a different strategy.
            return reason;
        }
    }
}
