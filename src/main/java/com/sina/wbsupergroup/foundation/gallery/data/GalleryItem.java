/*
 * Describes one gallery entry: small and original media, item data, optional video info, picture
 * info, extension model, super topic id and source. It moves between components either as a
 * Parcelable or through Java serialization. Its fields are public and are changed in place.
 */
package com.sina.wbsupergroup.foundation.gallery.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.sina.wbsupergroup.sdk.models.PhotoExtendModel;
import com.sina.wbsupergroup.sdk.video.MediaDataObject;
import com.sina.weibo.wcff.model.PicInfo;

import java.io.Serializable;

/**
 * 原图大图信息，此类不提供深拷贝方式，请谨慎使用，将引用传递导致的问题降到最低
 */
public final class GalleryItem implements Parcelable, Serializable {
    /**
     * Changing this value stops previously serialized items from being read back.
     */
    private static final long serialVersionUID = -3601461060710008367L;
    public static final int STATE_TRUE = 1;
    public static final int STATE_FALSE = 0;
    public GalleryMediaData small;
    public GalleryMediaData original;
    public GalleryItemData picData;
    public MediaDataObject mediaInfo;
    public PicInfo picInfo;
    public PhotoExtendModel picExtendModel;

    public String superTopicId;

    /**
     * 图片来源
     */
    public int from = 0;
    //该字段并非从后台传输而来，是用来标示联网状态的暂时数据。
    public transient int checkNet = STATE_TRUE;


    public GalleryItem() {
    }

    /**
     * Rebuilds items through the protected Parcel constructor.
     */
    public static final Creator<GalleryItem> CREATOR = new Creator<GalleryItem>() {
        @Override
        public GalleryItem createFromParcel(Parcel source) {
            return new GalleryItem(source);
        }

        @Override
        public GalleryItem[] newArray(int size) {
            return new GalleryItem[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes the six parcelable fields, then superTopicId, then from. The Parcel constructor must
     * read them in exactly this order, and checkNet is not written.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(small, flags);
        dest.writeParcelable(original, flags);
        dest.writeParcelable(picData, flags);
        dest.writeParcelable(mediaInfo, flags);
        dest.writeParcelable(picInfo, flags);
        dest.writeParcelable(picExtendModel, flags);
        dest.writeString(superTopicId);
        dest.writeInt(from);
    }

    /**
     * Reads the fields in write order, using each field type's class loader. Field initializers
     * run first, so a rebuilt item has checkNet STATE_TRUE. Java deserialization skips them and
     * leaves the transient checkNet at 0, STATE_FALSE.
     */
    protected GalleryItem(Parcel in) {
        small = in.readParcelable(GalleryMediaData.class.getClassLoader());
        original = in.readParcelable(GalleryMediaData.class.getClassLoader());
        picData = in.readParcelable(GalleryItemData.class.getClassLoader());
        mediaInfo = in.readParcelable(MediaDataObject.class.getClassLoader());
        picInfo = in.readParcelable(PicInfo.class.getClassLoader());
        picExtendModel = in.readParcelable(PhotoExtendModel.class.getClassLoader());
        superTopicId = in.readString();
        from = in.readInt();
    }
}
