/*
 * Holds one picture's data parsed from a JSON object: the constructor reads each named size
 * through size(), which leaves a field null when its key is absent, and the getters of the seven
 * main sizes swap null for the shared PicInfoSize.NULL through orNull, so their url, width,
 * height, type and cut getters can be chained without null checks. The pic_small, pic_middle and
 * pic_big getters skip that swap and may return null. The local path, size and resource fields are
 * not read from JSON and keep their defaults after parsing.
 */
package com.sina.wbsupergroup.sdk.models;

import android.graphics.Rect;

import org.json.JSONObject;

import java.io.Serializable;

/**
 * One picture of a post (an entry of pic_infos): its sizes, focus area, ids and the local file
 * it came from when the post is the user's own.
 */
public class PicInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * Chosen per size by PicInfoSize.getPicType: GIF only when that size's type equals "gif"
     * ignoring case, PIC otherwise.
     */
    public enum PicType {
        PIC, GIF
    }

    /**
     * CUT only when a size's cut_type is 2, NONE for any other value, including an absent one.
     */
    public enum CutType {
        NONE, CUT
    }

    /** Area of interest, as fractions (0..1) of the picture's width and height. */
    public static class FocusPoint implements Serializable {
        private static final long serialVersionUID = 1L;
        public double left;
        public double top;
        public double width;
        public double height;

        public FocusPoint() {
        }

        /**
         * Any missing key reads as 0, so a focus object without width or height is invalid by
         * isInvalid.
         */
        public FocusPoint(JSONObject jsonObject) {
            left = jsonObject.optDouble("left", 0);
            top = jsonObject.optDouble("top", 0);
            width = jsonObject.optDouble("width", 0);
            height = jsonObject.optDouble("height", 0);
        }

        /**
         * Invalid when the area is empty or leaves the 0..1 range; for example left 0.2 with width
         * 0.9 gives 1.1, past the right edge, so it is invalid.
         */
        public boolean isInvalid() {
            return width <= 0 || height <= 0 || left < 0 || top < 0 || left + width > 1 || top + height > 1;
        }
    }

    /** The part of a bitmap to show, and the focus area in it. */
    public static class RectPoint {
        public int x;
        public int y;
        public int width;
        public int height;
        public Rect mRect;
    }

    private PicInfoSize thumbnail;
    private PicInfoSize bmiddle;
    private PicInfoSize middleplus;
    private PicInfoSize large;
    private PicInfoSize original;
    private PicInfoSize largest;
    private PicInfoSize blur;
    /** The sizes of a card's picture (pic_info of a page card): small, middle and big. */
    private PicInfoSize pic_small;
    private PicInfoSize pic_middle;
    private PicInfoSize pic_big;
    private FocusPoint focus_point;
    private String object_id;
    public String pic_id;
    private int pic_status;
    private int photo_tag;
    private int keep_size;
    private int emotion_pic;
    private int ad_message;
    private int product_tag;
    private boolean playing_status;
    public String video;
    private String video_object_id;

    /**
     * Not set by the JSON constructor; a parsed PicInfo keeps null here and 0 in the local width
     * and height.
     */
    private String localPath;
    private int localWidth;
    private int localHeight;
    /**
     * Starts at -1, not 0, so getLocalResourceId returns -1 until the field is set.
     */
    private int localResourceId = -1;
    public String originalPath;

    public PicInfo() {
    }

    public PicInfo(JSONObject jsonObject) {
        // A null object gives a PicInfo with every field at its default, the same as the
        // no-argument constructor.
        if (jsonObject == null) {
            return;
        }
        thumbnail = size(jsonObject, "thumbnail");
        bmiddle = size(jsonObject, "bmiddle");
        middleplus = size(jsonObject, "middleplus");
        large = size(jsonObject, "large");
        original = size(jsonObject, "original");
        largest = size(jsonObject, "largest");
        blur = size(jsonObject, "blur");
        pic_small = size(jsonObject, "pic_small");
        pic_middle = size(jsonObject, "pic_middle");
        pic_big = size(jsonObject, "pic_big");
        // Without a focus_point object the field stays null, so getFocusPoint may return null.
        JSONObject focus = jsonObject.optJSONObject("focus_point");
        if (focus != null) {
            focus_point = new FocusPoint(focus);
        }
        // optString yields an empty string for an absent object_id or pic_id.
        object_id = jsonObject.optString("object_id");
        pic_id = jsonObject.optString("pic_id");
        pic_status = jsonObject.optInt("pic_status");
        photo_tag = jsonObject.optInt("photo_tag");
        keep_size = jsonObject.optInt("keep_size");
        emotion_pic = jsonObject.optInt("emotion_pic");
        ad_message = jsonObject.optInt("ad_message");
        product_tag = jsonObject.optInt("product_tag");
        playing_status = jsonObject.optBoolean("playing_status");
        // Passing null as the fallback makes an absent video or video_object_id read as null
        // rather than as an empty string.
        video = jsonObject.optString("video", null);
        video_object_id = jsonObject.optString("video_object_id", null);
    }

    /**
     * Null when the key is absent or its value is not a JSON object.
     */
    private static PicInfoSize size(JSONObject jsonObject, String name) {
        JSONObject size = jsonObject.optJSONObject(name);
        return size == null ? null : new PicInfoSize(size);
    }

    /**
     * Returns the one shared placeholder, so a caller must never write into a size it got back
     * from the main getters.
     */
    private static PicInfoSize orNull(PicInfoSize size) {
        return size == null ? PicInfoSize.NULL : size;
    }

    public PicInfoSize getThumbnail() {
        return orNull(thumbnail);
    }

    public PicInfoSize getBmiddle() {
        return orNull(bmiddle);
    }

    public PicInfoSize getMiddleplus() {
        return orNull(middleplus);
    }

    public PicInfoSize getLarge() {
        return orNull(large);
    }

    public PicInfoSize getOriginal() {
        return orNull(original);
    }

    public PicInfoSize getLargest() {
        return orNull(largest);
    }

    public PicInfoSize getBlur() {
        return orNull(blur);
    }

    /**
     * Unlike the main sizes these return the raw field, null when the key was absent; check before
     * use.
     */
    public PicInfoSize getPic_small() {
        return pic_small;
    }

    public PicInfoSize getPic_middle() {
        return pic_middle;
    }

    public PicInfoSize getPic_big() {
        return pic_big;
    }

    /**
     * Guards the null pic_big itself and returns null in that case.
     */
    public String getPicBigUrl() {
        return pic_big == null ? null : pic_big.getUrl();
    }

    public void setThumbnail(PicInfoSize thumbnail) {
        this.thumbnail = thumbnail;
    }

    public void setBmiddle(PicInfoSize bmiddle) {
        this.bmiddle = bmiddle;
    }

    public void setMiddleplus(PicInfoSize middleplus) {
        this.middleplus = middleplus;
    }

    public void setLarge(PicInfoSize large) {
        this.large = large;
    }

    public void setOriginal(PicInfoSize original) {
        this.original = original;
    }

    public void setLargest(PicInfoSize largest) {
        this.largest = largest;
    }

    /**
     * With no thumbnail this reads the url of the shared placeholder instead of throwing.
     */
    public String getThumbnailUrl() {
        return getThumbnail().getUrl();
    }

    public String getBmiddleUrl() {
        return getBmiddle().getUrl();
    }

    public void setBmiddleUrl(String url) {
        // A fresh size is made here because getBmiddle() may hand back the shared placeholder, and
        // setting its url would change every picture that lacks a bmiddle.
        if (bmiddle == null) {
            bmiddle = new PicInfoSize();
        }
        bmiddle.setUrl(url);
    }

    public String getMiddlePlusUrl() {
        return getMiddleplus().getUrl();
    }

    public String getLargeUrl() {
        return getLarge().getUrl();
    }

    public String getOriginalUrl() {
        return getOriginal().getUrl();
    }

    public String getLargestUrl() {
        return getLargest().getUrl();
    }

    public String getBlurUrl() {
        return getBlur().getUrl();
    }

    public void setBlurUrl(String url) {
        // Same reason as setBmiddleUrl: a new size keeps the shared placeholder from being
        // changed.
        if (blur == null) {
            blur = new PicInfoSize();
        }
        blur.setUrl(url);
    }

    /**
     * For an absent size the width and height come from the shared placeholder.
     */
    public int getThumbnailWidth() {
        return getThumbnail().getWidth();
    }

    public int getThumbnailHeight() {
        return getThumbnail().getHeight();
    }

    public int getBmiddleWidth() {
        return getBmiddle().getWidth();
    }

    public int getBmiddleHeight() {
        return getBmiddle().getHeight();
    }

    public int getMiddlePlusWidth() {
        return getMiddleplus().getWidth();
    }

    public int getMiddlePlusHeight() {
        return getMiddleplus().getHeight();
    }

    public int getLargeWidth() {
        return getLarge().getWidth();
    }

    public int getLargeHeight() {
        return getLarge().getHeight();
    }

    public int getOriginalWidth() {
        return getOriginal().getWidth();
    }

    public int getOriginalHeight() {
        return getOriginal().getHeight();
    }

    /**
     * An absent size gives the placeholder's type, which maps to GIF only if it equals "gif"
     * ignoring case.
     */
    public PicType getThumbnailType() {
        return getThumbnail().getPicType();
    }

    public PicType getBmiddleType() {
        return getBmiddle().getPicType();
    }

    public PicType getMiddlePlusType() {
        return getMiddleplus().getPicType();
    }

    public PicType getLargeType() {
        return getLarge().getPicType();
    }

    public PicType getOriginalType() {
        return getOriginal().getPicType();
    }

    public PicType getBlurType() {
        return getBlur().getPicType();
    }

    public CutType getThumbnailCutType() {
        return getThumbnail().getCutType();
    }

    public CutType getBmiddleCutType() {
        return getBmiddle().getCutType();
    }

    public CutType getMiddlePlusCutType() {
        return getMiddleplus().getCutType();
    }

    public CutType getLargeCutType() {
        return getLarge().getCutType();
    }

    public CutType getOriginalCutType() {
        return getOriginal().getCutType();
    }

    public CutType getBlurCutType() {
        return getBlur().getCutType();
    }

    public FocusPoint getFocusPoint() {
        return focus_point;
    }

    public String getObjectId() {
        return object_id;
    }

    public String getPicId() {
        return pic_id;
    }

    public void setPicId(String picId) {
        this.pic_id = picId;
    }

    public int getPicStatus() {
        return pic_status;
    }

    /**
     * These flags arrive as ints; any value above 0 counts as set, so photo_tag 1 gives true while
     * 0 or an absent key gives false.
     */
    public boolean hasPhotoTag() {
        return photo_tag > 0;
    }

    public boolean hasAdMessage() {
        return ad_message > 0;
    }

    public boolean hasProductTag() {
        return product_tag > 0;
    }

    /**
     * True for any keep_size above 0, so setKeepSize(0) turns it off and any positive value turns
     * it on.
     */
    public boolean isKeepSize() {
        return keep_size > 0;
    }

    public void setKeepSize(int keepSize) {
        this.keep_size = keepSize;
    }

    public boolean isEmotionPic() {
        return emotion_pic > 0;
    }

    public boolean isPlaying_status() {
        return playing_status;
    }

    public String getVideo() {
        return video;
    }

    public void setVideo(String video) {
        this.video = video;
    }

    public String getVideo_object_id() {
        return video_object_id;
    }

    public void setVideo_object_id(String videoObjectId) {
        this.video_object_id = videoObjectId;
    }

    public String getLocalPath() {
        return localPath;
    }

    public int getLocalWidth() {
        return localWidth;
    }

    public int getLocalHeight() {
        return localHeight;
    }

    public int getLocalResourceId() {
        return localResourceId;
    }
}
