/*
 * Keeps one record per video in a static LinkedHashMap ordered by access and capped at 20. Each
 * read or write moves a video to the newest end, and an insert evicts the least recently used one.
 * Calls that take a VideoSource create a record on first use. Calls keyed by object id only touch
 * an existing record, so they record nothing until a source-based call has created one for that
 * id. Map access and event appends lock on the class.
 */
package com.sina.weibo.player.logger2;

import android.content.Context;

import com.sina.weibo.player.model.VideoSource;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The playback log of each video, by video id: the session id of its playback, the events and
 * requests noted on the way, and the audio gain applied. Keeps the 20 most recent videos.
 */
public final class PlaybackLogger {
    /**
     * Access order true means a get also counts as use. removeEldestEntry runs after each put, so
     * the 21st distinct id evicts the video touched longest ago.
     */
    private static final Map<String, Record> sRecords = new LinkedHashMap<String, Record>(16, 0.75f, true) {
        @Override
        protected boolean removeEldestEntry(Map.Entry<String, Record> eldest) {
            return size() > 20;
        }
    };

    public static class Record {
        /**
         * The session id is fixed when the record is created, so a video that was evicted and then
         * seen again gets a new one.
         */
        public final String sessionId = LogSession.generate();
        public final List<String> events = new ArrayList<>();
        public double audioNormal = 1.0d;
    }

    private PlaybackLogger() {
    }

    /**
     * Locking is needed even for lookups, because get reorders a map kept in access order.
     */
    private static synchronized Record record(String id, boolean create) {
        if (id == null) {
            return null;
        }
        Record record = sRecords.get(id);
        if (record == null && create) {
            record = new Record();
            sRecords.put(id, record);
        }
        return record;
    }

    public static synchronized Record getRecord(String id) {
        return record(id, false);
    }

    public static void recordOnOpenVideo(VideoSource source, Context context) {
        Record record = source != null ? record(source.getUniqueId(), true) : null;
        if (record != null) {
            // The events list is a plain ArrayList appended from several threads, so each append
            // takes the same class lock as the map.
            synchronized (PlaybackLogger.class) {
                record.events.add("OpenVideo");
            }
        }
    }

    public static void recordLogTasks(VideoSource source, String task) {
        Record record = source != null ? record(source.getUniqueId(), true) : null;
        if (record != null) {
            synchronized (PlaybackLogger.class) {
                record.events.add(task);
            }
        }
    }

    public static void recordOnResolveCanceled2(VideoSource source) {
        recordLogTasks(source, "ResolveCanceled");
    }

    public static void setAudioNormal(VideoSource source, double audioNormal) {
        Record record = source != null ? record(source.getUniqueId(), true) : null;
        if (record != null) {
            record.audioNormal = audioNormal;
        }
    }

    /**
     * Never creates a record; an unknown id answers null.
     */
    public static String getPlayingVideoSessionId(String objectId) {
        Record record = record(objectId, false);
        return record != null ? record.sessionId : null;
    }

    public static void recordOnPlayerRequest(String objectId, String url, String headers) {
        Record record = record(objectId, false);
        if (record != null) {
            synchronized (PlaybackLogger.class) {
                record.events.add("Request " + url);
            }
        }
    }

    public static void recordOnPlayerResponse(String objectId, String response) {
        Record record = record(objectId, false);
        if (record != null) {
            synchronized (PlaybackLogger.class) {
                record.events.add("Response");
            }
        }
    }
}
