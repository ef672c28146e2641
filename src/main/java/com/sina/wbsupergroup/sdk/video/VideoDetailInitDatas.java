/*
 * Serializable bundle of what a detail screen is opened with: the blog status, its video media,
 * display-height values, a show-all flag and an enum marking the data as content or
 * recommendation.
 */
package com.sina.wbsupergroup.sdk.video;

import com.sina.wbsupergroup.sdk.models.Status;

import java.io.Serializable;

/**
 * 细节传给详情的初始化数据.
 */
public class VideoDetailInitDatas implements Serializable {
    private static final long serialVersionUID = -8936505160237967134L;

    /**
     * Distinguishes content-type from recommend-type data for the receiving screen.
     */
    public enum VideoInfoHolderType {
        TYPE_CONTENT,
        TYPE_RECOMMEND
    }

    /**
     * blog微博数据
     */
    public Status blog;

    /**
     * 视频数据
     */
    public MediaDataObject video;

    /**
     * blog中视频的显示区域高度
     */
    public float videoShowH;

    /**
     * Plain flag with no logic attached here. It defaults to false.
     */
    public boolean showAll;

    /**
     * Float height, kept alongside videoShowH.
     */
    public float videoMinH;

    public VideoInfoHolderType dataType;

    public Status getBlog() {
        return blog;
    }

    public void setBlog(Status blog) {
        this.blog = blog;
    }

    public MediaDataObject getVideo() {
        return video;
    }

    public void setVideo(MediaDataObject video) {
        this.video = video;
    }

    public float getVideoShowH() {
        return videoShowH;
    }

    public void setVideoShowH(float videoShowH) {
        this.videoShowH = videoShowH;
    }

    public boolean isShowAll() {
        return showAll;
    }

    public void setShowAll(boolean showAll) {
        this.showAll = showAll;
    }

    public float getVideoMinH() {
        return videoMinH;
    }

    public void setVideoMinH(float videoMinH) {
        this.videoMinH = videoMinH;
    }

    public VideoInfoHolderType getDataType() {
        return dataType;
    }

    public void setDataType(VideoInfoHolderType type) {
        this.dataType = type;
    }
}
