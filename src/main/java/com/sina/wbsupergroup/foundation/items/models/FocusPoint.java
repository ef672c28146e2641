/*
 * Marks a rectangle on an image as fractions of the image size. It is read from JSON and passed
 * between components as a Parcelable or Serializable. writeToParcel and the Parcel constructor
 * must keep the same order (left, top, width, height), because the four doubles are read back by
 * position.
 */
package com.sina.wbsupergroup.foundation.items.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class FocusPoint implements Parcelable, Serializable {

    private static final long serialVersionUID = 9057510875576598576L;

    /**
     * 距离图片左边的百分比，取值 0~1。
     */
    @SerializedName("left")
    public double left;
    /**
     * 距离图片上边的百分比，取值 0~1。
     */
    @SerializedName("top")
    public double top;

    /**
     * 运营方标注定位图区域宽度百分比，取值 0~1。
     */
    @SerializedName("width")
    public double width;
    /**
     * 运营方标注定位图区域高度百分比，取值 0~1。
     */
    @SerializedName("height")
    public double height;

    public FocusPoint(){

    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeDouble(this.left);
        dest.writeDouble(this.top);
        dest.writeDouble(this.width);
        dest.writeDouble(this.height);
    }

    protected FocusPoint(Parcel in) {
        this.left = in.readDouble();
        this.top = in.readDouble();
        this.width = in.readDouble();
        this.height = in.readDouble();
    }

    public static final Creator<FocusPoint> CREATOR = new Creator<FocusPoint>() {
        @Override
        public FocusPoint createFromParcel(Parcel source) {
            return new FocusPoint(source);
        }

        @Override
        public FocusPoint[] newArray(int size) {
            return new FocusPoint[size];
        }
    };

    /**
     * True when any value lies outside 0 to 1, or when the rectangle runs past the right or bottom
     * edge. For example, left 0.6 with width 0.5 sums to 1.1 and is invalid, while left 0.5 with
     * width 0.5 sums to 1.0 and is accepted.
     */
    public boolean isInvalid(){
        return left < 0 || top < 0 || width < 0 || height < 0
                || left > 1 || top > 1 || width > 1 || height > 1
                || left + width > 1 || top + height > 1;
    }

    public boolean isTotalSize(int contentWidth, int contentHeight){
        return (left == 0 && top == 0 && width == contentWidth && height == contentHeight);
    }


}
