package com.sina.weibo.player.core;

import com.sina.weibo.player.model.VideoSource;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Where each video was left, by video id, so that the next playback of it resumes there. Keeps
 * the most recent 100 videos.
 */
public final class PlayPositionRecorder {
    private static final int MAX = 100;
    private static final Map<String, Integer> sPositions = new LinkedHashMap<String, Integer>(16, 0.75f, true) {
        @Override
        protected boolean removeEldestEntry(Map.Entry<String, Integer> eldest) {
            return size() > MAX;
        }
    };

    private PlayPositionRecorder() {
    }

    public static synchronized void markPosition(VideoSource source, int position) {
        if (source == null || source.getUniqueId() == null) {
            return;
        }
        sPositions.put(source.getUniqueId(), position);
    }

    /** The position marked for this video, or -1 when none is. */
    public static synchronized int getMarkedPosition(VideoSource source) {
        if (source == null || source.getUniqueId() == null) {
            return -1;
        }
        Integer position = sPositions.get(source.getUniqueId());
        return position != null ? position : -1;
    }
}
