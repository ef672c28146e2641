/*
 * Groups one picture's ids, tag, type and status with up to six PicInfo size variants and an
 * optional FocusPoint. It is parsed by Gson and sent between components as a Parcelable. The
 * Parcel constructor must read the five plain fields and then the seven nested Parcelables in
 * exactly the order writeToParcel writes them, so adding a field means changing both methods in
 * step.
 */
package com.sina.wbsupergroup.foundation.items.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class PicItem implements Parcelable {

    @SerializedName("object_id")
    public String object_id;
    @SerializedName("pic_id")
    public String pic_id;
    @SerializedName("photo_tag")
    public String photo_tag;
    /**
     * Starts as an empty string on a new instance, but a Parcel round trip returns null if type
     * was set to null.
     */
    @SerializedName("type")
    public String type = "";
    @SerializedName("pic_status")
    public int pic_status;
    @SerializedName("thumbnail")
    public PicInfo thumbnail;
    @SerializedName("bmiddle")
    public PicInfo bmiddle;
    @SerializedName("middleplus")
    public PicInfo middleplus;
    @SerializedName("large")
    public PicInfo large;
    @SerializedName("original")
    public PicInfo original;
    @SerializedName("largest")
    public PicInfo largest;
    @SerializedName("focus_point")
    public FocusPoint focusPoint;

    public PicItem() {
    }

    protected PicItem(Parcel in) {
        this.object_id = in.readString();
        this.pic_id = in.readString();
        this.photo_tag = in.readString();
        this.type = in.readString();
        this.pic_status = in.readInt();

        // readParcelable is given PicInfo's class loader so it can create the nested objects. A
        // variant written as null comes back as null.
        this.thumbnail = in.readParcelable(PicInfo.class.getClassLoader());
        this.bmiddle = in.readParcelable(PicInfo.class.getClassLoader());
        this.middleplus = in.readParcelable(PicInfo.class.getClassLoader());
        this.large = in.readParcelable(PicInfo.class.getClassLoader());
        this.original = in.readParcelable(PicInfo.class.getClassLoader());
        this.largest = in.readParcelable(PicInfo.class.getClassLoader());
        this.focusPoint = in.readParcelable(FocusPoint.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.object_id);
        dest.writeString(this.pic_id);
        dest.writeString(this.photo_tag);
        dest.writeString(this.type);
        dest.writeInt(this.pic_status);

        // writeParcelable records each nested object's class name before its data, which is what
        // lets the read side rebuild the right type.
        dest.writeParcelable(this.thumbnail, flags);
        dest.writeParcelable(this.bmiddle, flags);
        dest.writeParcelable(this.middleplus, flags);
        dest.writeParcelable(this.large, flags);
        dest.writeParcelable(this.original, flags);
        dest.writeParcelable(this.largest, flags);
        dest.writeParcelable(this.focusPoint, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<PicItem> CREATOR = new Creator<PicItem>() {
        @Override
        public PicItem createFromParcel(Parcel source) {
            return new PicItem(source);
        }

        @Override
        public PicItem[] newArray(int size) {
            return new PicItem[size];
        }
    };
}
