/*
 * Holds one video's media data, filled from JSON by Gson through the SerializedName keys and
 * carried between screens either by Java serialization or as a Parcelable. Transient fields (the
 * current URL, both statistic containers, portrait and button items) are skipped by Java
 * serialization and by Gson's default rules, so they come back null after either trip. The Parcel
 * constructor must read fields in exactly the order writeToParcel writes them. The nested
 * ScrubberPreview and ScrubberPreviewItem types describe the thumbnail grids shown while seeking,
 * and VideoCommonOBJ pulls a preview and a follow button out of a response's "data" object.
 */
package com.sina.wbsupergroup.sdk.video;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

import com.google.gson.annotations.SerializedName;
import com.sina.wbsupergroup.foundation.items.models.ButtonItem;
import com.sina.wbsupergroup.foundation.items.models.PortraitItem;
import com.sina.wbsupergroup.foundation.widget.commonbutton.model.CommonButtonJson;
import com.sina.weibo.wcfc.utils.GsonUtils;
import com.sina.weibo.wcff.model.JsonDataObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * This is a class of media Data. These data will be passed in to the videoPlayer
 */
public class MediaDataObject extends JsonDataObject implements Serializable, Parcelable {
    /**
     * Java deserialization checks this value, so changing it makes previously serialized instances
     * unreadable.
     */
    private static final long serialVersionUID = 2378856177799567333L;

    /**
     * 视频id
     */
    @SerializedName(value = "object_id")
    public String objectId;

    /**
     * 视频主题
     */
    @SerializedName(value = "title")
    public String title;

    /**
     * 视频副标题
     */
    @SerializedName(value = "subtitle")
    public String subtitle;

    /**
     * 视频名称
     */
    @SerializedName(value = "name")
    public String name;

    /**
     * 视频时长
     */
    @SerializedName(value = "duration")
    public String duration;

    /**
     * 视频流播放地址。
     */
    @SerializedName(value = "stream_url")
    public String streamUrl;

    /**
     * 视频mp4_sd_url
     */
    @SerializedName(value = "mp4_sd_url")
    public String mp4SdUrl;

    /**
     * 视频mp4_hd_url
     */
    @SerializedName(value = "mp4_hd_url")
    public String mp4HdUrl;

    /**
     * 在线人数
     */
    @SerializedName(value = "online_users_number")
    public long onlineUsersNumber;

    /**
     * 是不是推荐的视频
     */
    public int is_recommend;

    /**
     * 卡片页面显示的在线人数
     */
    @SerializedName(value = "online_users")
    public String onlineUsers;

    /**
     * 存储类型
     */
    @SerializedName(value = "storage_type")
    public String storageType;

    /**
     * 预取类型
     */
    @SerializedName(value = "prefetch_type")
    public int prefetchType;

    /**
     * 预取大小
     */
    @SerializedName(value = "prefetch_size")
    public int prefetchSize;

    /**
     * Transient and absent from the parcel, so it is null after any serialization or parceling
     * round trip.
     */
    public transient String currentUrl;

    @SerializedName(value = "open_scheme")
    public String openScheme;

    /**
     * 视频列表，可以显示播放列表，点击标题播放
     */
    public List<Titles> titles = new ArrayList<>();

    /**
     * 视频中支持跳到对应出的预览
     */
    public ScrubberPreview scrubber_preview;

    /**
     * 视频模式
     */
    public int videoMode;

    /**
     * 统计信息，注意：这只是一个 statistic 的容器，具体内容是放在content里面
     */
    public transient MediaStatistic actionStatistic;

    /**
     * 统计信息，注意：这只是一个 statistic 的容器，具体内容是放在content里面
     */
    public transient MediaStatistic statistic;

    /**
     * 作者信息数据，用来显示头像控件
     */
    public transient PortraitItem portraitItem;

    /**
     * 订阅按钮信息，用来显示订阅按钮
     */
    public transient ButtonItem buttonItem;

    /**
     * Key media_id. It is written to the parcel after openScheme and must stay in that position on
     * both sides.
     */
    @SerializedName(value = "media_id")
    public String mediaId;

    @SerializedName(value = "next_title")
    public String nextName;    //下个视频名字

    @SerializedName(value = "author_name")
    public String authorName;    //作者名字

    public MediaDataObject() {
    }

    /**
     * Creates the statistic container and its content bundle on first use, then stores the pair
     * and returns this for chaining. For example, putStatistic("a", 1).putStatistic("b", 2) leaves
     * one bundle holding both keys. Because statistic is transient, these entries do not survive
     * serialization or parceling.
     */
    public MediaDataObject putStatistic(String key, Serializable value) {
        if (statistic == null) {
            statistic = new MediaStatistic();
        }

        if (statistic.content == null) {
            statistic.content = new Bundle();
        }
        statistic.content.putSerializable(key, value);
        return this;
    }

    public List<Titles> getTitles() {
        return titles;
    }

    /**
     * Returns this without reading the given JSON. The fields declared above receive their values
     * through the SerializedName keys instead.
     */
    @Override
    public JsonDataObject initFromJsonObject(JSONObject jsonObject) {

        return this;
    }

    /**
     * Writes 18 fields in a fixed order that the Parcel constructor mirrors. Adding a field means
     * inserting a write here and a read at the same position there. is_recommend, videoMode,
     * scrubber_preview and every transient field are not written, so they take their default
     * values after unparceling.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.objectId);
        dest.writeString(this.title);
        dest.writeString(this.subtitle);
        dest.writeString(this.name);
        dest.writeString(this.duration);
        dest.writeString(this.streamUrl);
        dest.writeString(this.mp4SdUrl);
        dest.writeString(this.mp4HdUrl);
        dest.writeLong(this.onlineUsersNumber);
        dest.writeString(this.onlineUsers);
        dest.writeString(this.storageType);
        dest.writeInt(this.prefetchType);
        dest.writeInt(this.prefetchSize);
        // Parcel.writeList requires each Titles element to be a type Parcel can write.
        dest.writeList(this.titles);
        dest.writeString(this.openScheme);
        dest.writeString(this.mediaId);
        dest.writeString(this.nextName);
        dest.writeString(this.authorName);
    }

    /**
     * The titles initializer runs after super(jsonStr) returns, so any list the superclass
     * constructor stores in titles is replaced with a new empty list.
     */
    public MediaDataObject(String jsonStr) {
        super(jsonStr);
    }

    protected MediaDataObject(Parcel in) {
        this.objectId = in.readString();
        this.title = in.readString();
        this.subtitle = in.readString();
        this.name = in.readString();
        this.duration = in.readString();
        this.streamUrl = in.readString();
        this.mp4SdUrl = in.readString();
        this.mp4HdUrl = in.readString();
        this.onlineUsersNumber = in.readLong();
        this.onlineUsers = in.readString();
        this.storageType = in.readString();
        this.prefetchType = in.readInt();
        this.prefetchSize = in.readInt();
        // titles has already been set to an empty list by its initializer, so readList appends
        // into it and the field is never null here.
        in.readList(this.titles, Titles.class.getClassLoader());
        this.openScheme = in.readString();
        this.mediaId = in.readString();
        this.nextName = in.readString();
        this.authorName = in.readString();
    }

    /**
     * Returns 0 because no file descriptors are written into the parcel.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android uses this creator to rebuild instances, delegating to the Parcel constructor above.
     */
    public static final Creator<MediaDataObject> CREATOR = new Creator<MediaDataObject>() {
        @Override
        public MediaDataObject createFromParcel(Parcel source) {
            return new MediaDataObject(source);
        }

        @Override
        public MediaDataObject[] newArray(int size) {
            return new MediaDataObject[size];
        }
    };

    /**
     * 视频预览信息，用来支持快进快退时候的预览功能
     */
    public static class ScrubberPreviewItem extends JsonDataObject implements Serializable {
        /**
         * One quality level of seek-preview thumbnails: the sprite image URLs, the starting
         * offset, the sampling interval, and the grid layout and size of each sub-frame.
         */
        private static final long serialVersionUID = 1L;
        public static final String LABEL_LD = "360p";
        public static final String LABEL_SD = "480p";

        /**
         * Defaults to LABEL_LD, so when Gson builds the object through its no-arg constructor and
         * quality_label is absent, the label stays "360p".
         */
        @SerializedName(value = "quality_label")
        public String label = LABEL_LD;                // 清晰度标签，分别为360p(流畅)、480p(标清)
        public List<String> urls;    // 预览地址
        public double offset;            // 从第一帧开始的偏移
        public int interval;            // 采样间隔
        public int row;                    // 预览子帧的行数
        public int col;                    // 预览子帧的列数
        public int width;                // 预览子帧的宽度
        public int height;                // 预览子帧的高度

        public String getLabel() {
            return label;
        }

        public List<String> getUrls() {
            return urls;
        }

        public double getOffset() {
            return offset;
        }

        public int getInterval() {
            return interval;
        }

        public int getRow() {
            return row;
        }

        public int getCol() {
            return col;
        }

        public int getWidth() {
            return width;
        }

        public int getHeight() {
            return height;
        }

        /**
         * Number of sub-frames in one preview grid, row times column. For example, 5 rows by 4
         * columns gives 20.
         */
        public int getPreviewSliceSize() {
            return row * col;
        }

        /**
         * Area of one sub-frame in pixels. For example, 160 by 90 gives 14400.
         */
        public int getPixels() {
            return width * height;
        }

        public void setLabel(String label) {
            this.label = label;
        }

        public void setUrls(List<String> urls) {
            this.urls = urls;
        }

        public void setOffset(double offset) {
            this.offset = offset;
        }

        public void setInterval(int interval) {
            this.interval = interval;
        }

        public void setRow(int row) {
            this.row = row;
        }

        public void setCol(int col) {
            this.col = col;
        }

        public void setWidth(int width) {
            this.width = width;
        }

        public void setHeight(int height) {
            this.height = height;
        }

        @NonNull
        @Override
        public JsonDataObject initFromJsonObject(@NonNull JSONObject jsonObject) {
            return this;
        }
    }

    /**
     * 视频预览信息，用来支持快进快退时候的预览功能
     */
    public static class ScrubberPreview extends JsonDataObject implements Serializable {
        private static final long serialVersionUID = 1L;

        /**
         * Mapped from the JSON key play_info. It stays null when that key is absent.
         */
        @SerializedName(value = "play_info")
        public List<ScrubberPreviewItem> previews;

        public List<ScrubberPreviewItem> getPreviews() {
            return previews;
        }

        public void setPreviews(List<ScrubberPreviewItem> previews) {
            this.previews = previews;
        }

        @NonNull
        @Override
        public JsonDataObject initFromJsonObject(@NonNull JSONObject jsonObject) {
            return this;
        }
    }

    /**
     * 视频中各种公用的数据
     */
    public static class VideoCommonOBJ extends JsonDataObject implements Serializable {
        private static final long serialVersionUID = 1L;

        /**
         * Both fields stay null until initFromJsonObject finds the matching data in the response.
         */
        public ScrubberPreview preview;            // 预览图
        public CommonButtonJson followButton;      // 订阅，取消订阅

        @NonNull
        @Override
        public JsonDataObject initFromJsonObject(@NonNull JSONObject jsonObject) {
            // Only the nested "data" object is read. When it is missing, both fields keep their
            // previous values. The follow button is built only when user_follow_button is present,
            // while the preview is always handed to Gson from the string form of scrubber_preview.
            JSONObject dataJObj = jsonObject.optJSONObject("data");
            if (dataJObj != null) {
                preview = GsonUtils.fromJson(dataJObj.optString("scrubber_preview"), ScrubberPreview.class);
                JSONObject followbuttonJObj = dataJObj.optJSONObject("user_follow_button");
                if (followbuttonJObj != null) {
                    followButton = new CommonButtonJson(followbuttonJObj);
                }
            }
            return this;
        }

        public ScrubberPreview getPreview() {
            return preview;
        }

        public CommonButtonJson getFollowButton() {
            return followButton;
        }

        public void setPreview(ScrubberPreview preview) {
            this.preview = preview;
        }

        public void setFollowButton(CommonButtonJson followButton) {
            this.followButton = followButton;
        }
    }
}
