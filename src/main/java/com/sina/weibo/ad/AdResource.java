/*
 * Describes one downloadable ad resource: its url, a type name comparable with the constants
 * below, an optional tag, and whether it can be played. The fields are public and mutable. withTag
 * sets the tag and returns the same instance, so it can be chained after the constructor.
 */
package com.sina.weibo.ad;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 广告资源类，表明其需要下载的资源链接等信息
 */
public class AdResource {
    /**
     * SOURCE retention means the marker is dropped at compile time and cannot be read by
     * reflection; it only labels fields or parameters in source.
     */
    @Retention(RetentionPolicy.SOURCE)
    @Target({ElementType.FIELD, ElementType.PARAMETER})
    public @interface ResourceMarker {
    }

    public static final String VIDEO_TYPE = "video";

    public static final String DASH_TYPE = "dash";
    public static final String LOTTIE_TYPE = "lottie";

    public static final String IMAGE_TYPE2 = "image";

    /**
     * 资源链接
     */
    public String url;
    /**
     * 资源类型
     */
    public String name;

    /**
     * Null until withTag or a direct assignment sets it; the constructor leaves it unset.
     */
    public String tag;

    public boolean playable;

    public AdResource(String url, String name, boolean playable) {
        this.url = url;
        this.name = name;
        this.playable = playable;
    }

    public void setPlayable(boolean playable) {
        this.playable = playable;
    }

    /**
     * @return the type
     */
    public String getName() {
        return name;
    }

    /**
     * @return the url
     */
    public String getUrl() {
        return url;
    }

    /**
     * @return the tag
     */
    public String getTag() {
        return tag;
    }

    /**
     * @param type the type to set
     */
    public void setName(String type) {
        this.name = type;
    }

    /**
     * @param url the url to set
     */
    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * Changes this object and returns it rather than a copy, e.g. new AdResource(u, "video",
     * true).withTag(t).
     */
    public AdResource withTag(String tag) {
        this.tag = tag;
        return this;
    }

    public boolean isPlayable() {
        return playable;
    }
}
