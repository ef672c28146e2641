/*
 * Describes one picture, GIF or video of a gallery item. It can be passed between components as a
 * Parcelable or as Serializable. Writing to a Parcel and reading from one must use the same field
 * order: url, objectId, width, height, then the type's ordinal.
 */
package com.sina.wbsupergroup.foundation.gallery.data;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * One picture, GIF or video of a gallery item: its address, object id, size and kind.
 */
public class GalleryMediaData implements Parcelable, Serializable {

    private static final long serialVersionUID = 4217640585135519211L;

    public enum WB_MEDIA_TYPE {
        PIC, GIF, VIDEO
    }

    private String url;
    private String objectId;
    private int width;
    private int height;
    /**
     * The type defaults to PIC. The one-argument constructor leaves objectId null and the size at
     * 0 by 0.
     */
    private WB_MEDIA_TYPE type = WB_MEDIA_TYPE.PIC;

    public GalleryMediaData(String url) {
        this.url = url;
    }

    public GalleryMediaData(String url, String objectId, int width, int height, WB_MEDIA_TYPE type) {
        this.url = url;
        this.objectId = objectId;
        this.width = width;
        this.height = height;
        this.type = type;
    }

    protected GalleryMediaData(Parcel in) {
        url = in.readString();
        objectId = in.readString();
        width = in.readInt();
        height = in.readInt();
        // The type is read back from its ordinal, so reordering or inserting WB_MEDIA_TYPE values
        // changes how a written parcel is read. An ordinal out of range throws
        // ArrayIndexOutOfBoundsException.
        type = WB_MEDIA_TYPE.values()[in.readInt()];
    }

    /**
     * CREATOR is the static field Android looks up to rebuild an instance from a parcel.
     */
    public static final Creator<GalleryMediaData> CREATOR = new Creator<GalleryMediaData>() {
        @Override
        public GalleryMediaData createFromParcel(Parcel source) {
            return new GalleryMediaData(source);
        }

        @Override
        public GalleryMediaData[] newArray(int size) {
            return new GalleryMediaData[size];
        }
    };

    @Override
    public int describeContents() {
        // Returns 0 because the parcel holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(url);
        dest.writeString(objectId);
        dest.writeInt(width);
        dest.writeInt(height);
        // Writes the type as its ordinal, for example VIDEO as 2. A null type makes this line
        // throw.
        dest.writeInt(type.ordinal());
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setObjectId(String objectId) {
        this.objectId = objectId;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public WB_MEDIA_TYPE getType() {
        return type;
    }

    public void setType(WB_MEDIA_TYPE type) {
        this.type = type;
    }
}
