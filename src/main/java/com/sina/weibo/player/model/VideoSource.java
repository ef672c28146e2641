/*
 * Carries one video through a playback: its id, resolved address, cache key, play parameters,
 * offered and chosen tracks, request headers, and a map of business info that other code attaches.
 * Equality and hash go by the id alone, so sources with the same id match in sets and maps
 * whatever their other state. Headers and business info are transient and are lost when a source
 * is serialized. copyPlayInfo lets a new source for the same video take over what an earlier one
 * resolved.
 */
package com.sina.weibo.player.model;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A video to play: its id, the address resolved for it, the tracks it offers and the one picked,
 * the request headers, and what the player's parts attach to it on the way (business info).
 * Two sources are the same video when their ids are equal.
 */
public class VideoSource implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * This is the only field fixed at construction and the only one that equals and hashCode read.
     */
    private final String uniqueId;
    private String videoType;
    private String path;
    private String cacheKey;
    private PlayParams playParams;
    private List<VideoTrack> tracks;
    private VideoTrack playTrack;
    private transient Map<String, String> headers;
    /**
     * Created on first put. Unlike the other fields, it is guarded by this object's lock.
     */
    private transient Map<String, Object> businessInfo;

    public VideoSource(@NonNull String uniqueId) {
        this.uniqueId = uniqueId;
    }

    public VideoSource(@NonNull String uniqueId, String videoType, String path) {
        this.uniqueId = uniqueId;
        this.videoType = videoType;
        this.path = path;
    }

    public String getUniqueId() {
        return uniqueId;
    }

    public String getVideoType() {
        return videoType;
    }

    public void setVideoType(String videoType) {
        this.videoType = videoType;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getCacheKey() {
        return cacheKey;
    }

    public void setCacheKey(String cacheKey) {
        this.cacheKey = cacheKey;
    }

    public PlayParams getPlayParams() {
        return playParams;
    }

    public void setPlayParams(PlayParams playParams) {
        this.playParams = playParams;
    }

    public List<VideoTrack> getTracks() {
        return tracks;
    }

    public void setTracks(List<VideoTrack> tracks) {
        this.tracks = tracks;
    }

    public VideoTrack getPlayTrack() {
        return playTrack;
    }

    public void setPlayTrack(VideoTrack playTrack) {
        this.playTrack = playTrack;
    }

    public Map<String, String> getHeaders() {
        return headers;
    }

    public void setHeaders(Map<String, String> headers) {
        this.headers = headers;
    }

    public synchronized void putBusinessInfo(String key, Object value) {
        if (businessInfo == null) {
            businessInfo = new HashMap<>();
        }
        businessInfo.put(key, value);
    }

    @Nullable
    public synchronized <T> T getBusinessInfo(String key, Class<T> type) {
        Object value = businessInfo != null ? businessInfo.get(key) : null;
        // Gives null both when the key is absent and when its value is not of the asked type, so
        // callers can't tell those cases apart.
        return type.isInstance(value) ? type.cast(value) : null;
    }

    /** Takes over what was resolved for the same video by an earlier playback. */
    public void copyPlayInfo(@NonNull VideoSource other) {
        // The track list and play track are shared with the other source, not copied. The headers
        // below get a new map.
        this.path = other.path;
        this.cacheKey = other.cacheKey;
        this.tracks = other.tracks;
        this.playTrack = other.playTrack;
        // When the other source has no headers, this source keeps its own.
        if (other.headers != null) {
            this.headers = new HashMap<>(other.headers);
        }
        Map<String, Object> otherInfo = null;
        // The other map is snapshotted under its lock and merged under this one, so the two locks
        // are never held at once.
        synchronized (other) {
            if (other.businessInfo != null) {
                otherInfo = new HashMap<>(other.businessInfo);
            }
        }
        if (otherInfo != null) {
            synchronized (this) {
                if (businessInfo == null) {
                    businessInfo = new HashMap<>();
                }
                for (Map.Entry<String, Object> entry : otherInfo.entrySet()) {
                    // Keys this source already has keep their values; only missing keys are taken
                    // from the other source.
                    if (!businessInfo.containsKey(entry.getKey())) {
                        businessInfo.put(entry.getKey(), entry.getValue());
                    }
                }
            }
        }
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof VideoSource)) {
            return false;
        }
        return TextUtils.equals(uniqueId, ((VideoSource) o).uniqueId);
    }

    @Override
    public int hashCode() {
        return uniqueId != null ? uniqueId.hashCode() : 0;
    }

    @NonNull
    @Override
    public String toString() {
        return "VideoSource[" + uniqueId + ", " + path + "]";
    }
}
