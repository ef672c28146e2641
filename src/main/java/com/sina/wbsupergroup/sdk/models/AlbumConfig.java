/*
 * Bean of album picture limits: aspect-ratio bounds, minimum width and height, maximum size,
 * compression threshold, and flags for video and forced-original mode. Every field has a plain
 * getter and setter with no validation.
 */
package com.sina.wbsupergroup.sdk.models;

import java.io.Serializable;

/**
 * 图片宽高比、分辨率及大小限定的配置
 */
public class AlbumConfig implements Serializable {
    private static final long serialVersionUID = -1642635247510348508L;
    public long album_id;
    //图片允许最大宽高比（宽 / 高）
    public float max_ratio;
    //图片允许最小宽高比（宽 / 高）
    public float min_ratio;
    //图片允许的最小高度
    public int min_h;
    //图片允许的最小宽度
    public int min_w;
    //图片允许的最大尺寸
    public float max_size;
    //压缩阈值
    public int compress_size;
    //视频是否可用
    public boolean isVideoEnable;
    //是否强制原图模式
    public boolean isForceOrigin;

    public long getAlbum_id() {
        return album_id;
    }

    public int getCompress_size() {
        return compress_size;
    }

    /**
     * Ratios are width divided by height, so a 1080×1920 picture has ratio 0.5625. Nothing here
     * keeps min_ratio at or below max_ratio.
     */
    public float getMax_ratio() {
        return max_ratio;
    }

    public float getMax_size() {
        return max_size;
    }

    public int getMin_h() {
        return min_h;
    }

    public float getMin_ratio() {
        return min_ratio;
    }

    public int getMin_w() {
        return min_w;
    }

    /**
     * Boolean accessors drop the field's "is" prefix in the setter name (setForceOrigin,
     * setVideoEnable) but keep it in the getter.
     */
    public boolean isForceOrigin() {
        return isForceOrigin;
    }

    public boolean isVideoEnable() {
        return isVideoEnable;
    }

    public void setAlbum_id(long album_id) {
        this.album_id = album_id;
    }

    public void setCompress_size(int compress_size) {
        this.compress_size = compress_size;
    }

    public void setForceOrigin(boolean forceOrigin) {
        isForceOrigin = forceOrigin;
    }

    public void setMax_ratio(float max_ratio) {
        this.max_ratio = max_ratio;
    }

    public void setMax_size(float max_size) {
        this.max_size = max_size;
    }

    public void setMin_h(int min_h) {
        this.min_h = min_h;
    }

    public void setMin_ratio(float min_ratio) {
        this.min_ratio = min_ratio;
    }

    public void setMin_w(int min_w) {
        this.min_w = min_w;
    }

    public void setVideoEnable(boolean videoEnable) {
        isVideoEnable = videoEnable;
    }
}
