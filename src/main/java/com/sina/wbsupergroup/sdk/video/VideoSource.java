/*
 * Describes one playable video: a required unique id, a path, request headers, cache and
 * play-position keys, type and layout fields, and a lazily created map of business objects keyed
 * by string. Instances are made only through create, which rejects an empty id, so uniqueId is set
 * once and never changes. equals and hashCode combine the id and the path, while equalsVideo
 * compares the id alone. Two sources for the same video with different paths therefore match in
 * equalsVideo but not in equals. Business objects are read with getBusinessInfo, which leaves the
 * entry in place, or with fetchBusinessInfo, which removes it so later readers no longer see it.
 */
package com.sina.wbsupergroup.sdk.video;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.sina.wbsupergroup.sdk.utils.ObjectUtils;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class VideoSource implements Serializable {

    /**
     * Default for videoMode; setVideoMode can replace it with any int.
     */
    public static final int VIDEO_MODE_WRAP_CONTENT = 0;


    private static final long serialVersionUID = 5340204642490130577L;


    /**
     * Stays null until the first successful putBusinessInfo; it never holds a null value because
     * put rejects null.
     */
    private HashMap<String, Object> businessInfo;

    private boolean contentTextExpanded;

    private Map<String, String> headers;

    /**
     * 视频的路径
     */
    private String path;

    /**
     * 视频的唯一标识
     */
    private final String uniqueId;
    private String cacheKey;

    private String resourceType;
    private String videoType;

    private int itemType;
    private int videoMode = VIDEO_MODE_WRAP_CONTENT;

    private String playPositionKey;

    private VideoSource(String uniqueId) {
        this.uniqueId = uniqueId;
    }

    /**
     * 创建VideoSource
     *
     * @param uniqueId 视频的唯一标识
     * @return 实例对象，uniqueId为空时返回null
     */
    public static VideoSource create(@NonNull String uniqueId) {
        // TextUtils.isEmpty is true for both null and "", so despite @NonNull a null id also
        // returns null here, and callers must check the result.
        if (TextUtils.isEmpty(uniqueId)) {
            return null;
        }
        return new VideoSource(uniqueId);
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof VideoSource)) {
            return false;
        }
        VideoSource other = (VideoSource) o;
        // Both the id and the path must match; hashCode mixes the same two fields, so equal
        // objects always hash alike.
        return ObjectUtils.compare(uniqueId, other.uniqueId)
                && ObjectUtils.compare(path, other.path);
    }

    @Override
    public int hashCode() {
        int result = uniqueId == null ? 0 : uniqueId.hashCode();
        // Null fields count as 0, so an id hash of 5 with a null path gives 31 * 5 + 0 = 155.
        return 31 * result + (path == null ? 0 : path.hashCode());
    }

    public <T> T fetchBusinessInfo(String key, Class<T> cls) {
        if (TextUtils.isEmpty(key)
                || businessInfo == null
                || businessInfo.isEmpty()) {
            return null;
        }
        // The entry is removed before the type check, so a wrong or null cls still consumes the
        // value and returns null.
        Object info = businessInfo.remove(key);
        // isInstance is false for null, so a missing key or a null cls both yield null.
        if (cls != null && cls.isInstance(info)) {
            return (T) info;
        }
        return null;
    }

    public <T> T getBusinessInfo(String key, Class<T> cls) {
        if (TextUtils.isEmpty(key)
                || businessInfo == null
                || businessInfo.isEmpty()) {
            return null;
        }
        // Same lookup as fetchBusinessInfo, but the entry stays in the map for later calls.
        Object info = businessInfo.get(key);
        if (cls != null && cls.isInstance(info)) {
            return (T) info;
        }
        return null;
    }

    public void putBusinessInfo(String key, Object info) {
        // An empty key or a null value is silently ignored; an existing key is overwritten.
        if (TextUtils.isEmpty(key) || info == null) {
            return;
        }
        if (businessInfo == null) {
            businessInfo = new HashMap<>();
        }
        businessInfo.put(key, info);

    }

    /**
     * 用于表示是否是同一个播放源的videoSource
     *
     * @param other 另一个videoSource
     * @return VideoSource是否相同
     */
    public boolean equalsVideo(VideoSource other) {
        // Only the id is compared, so a different path or headers still count as the same video.
        return other != null
                && ObjectUtils.compare(uniqueId, other.uniqueId);
    }

    public String getCacheKey() {
        return cacheKey;
    }

    public Map<String, String> getHeaders() {
        return headers;
    }

    public int getItemType() {
        return itemType;
    }

    public String getPath() {
        return path;
    }

    public String getPlayPositionKey() {
        return playPositionKey;
    }

    public String getResourceType() {
        return resourceType;
    }

    public String getUniqueId() {
        return uniqueId;
    }

    public int getVideoMode() {
        return videoMode;
    }

    public String getVideoType() {
        return videoType;
    }

    public boolean isContentTextExpanded() {
        return contentTextExpanded;
    }

    public void setCacheKey(String cacheKey) {
        this.cacheKey = cacheKey;
    }

    public void setContentTextExpanded(boolean contentTextExpanded) {
        this.contentTextExpanded = contentTextExpanded;
    }

    public void setHeaders(Map<String, String> headers) {
        this.headers = headers;
    }

    public void setItemType(int itemType) {
        this.itemType = itemType;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setPlayPositionKey(String playPositionKey) {
        this.playPositionKey = playPositionKey;
    }

    public void setResourceType(String resourceType) {
        this.resourceType = resourceType;
    }

    public void setVideoMode(int videoMode) {
        this.videoMode = videoMode;
    }

    public void setVideoType(String videoType) {
        this.videoType = videoType;
    }

    @Override
    public String toString() {
        return VideoSource.class.getSimpleName() + "[" + "id=" + uniqueId + ", path=" + path + "]";
    }

}
