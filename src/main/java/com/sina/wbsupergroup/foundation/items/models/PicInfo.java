/*
 * Describes one size variant of a picture: its URL, width and height as strings, a cut type and a
 * type string. calculateSize turns the size strings into ints, getTag picks a label from the type,
 * the URL and the aspect ratio, and isValid checks only that a URL is present. Parcel writing and
 * reading keep the same field order, and this includes the computed sizes.
 */
package com.sina.wbsupergroup.foundation.items.models;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class PicInfo implements Parcelable, Serializable {

    private static final long serialVersionUID = 9057510875576598576L;

    @SerializedName("url")
    public String url;
    @SerializedName("width")
    public String width;
    @SerializedName("height")
    public String height;
    @SerializedName("cut_type")
    public int cut_type;
    @SerializedName("type")
    public String type;

    /**
     * width/height 字符串转换后的数值，无法转换时保留默认值1
     */
    public int widthSize = 1;
    public int heightSize = 1;

    public PicInfo() {
    }

    /**
     * 计算widthSize 和 heightSize的值，结果为0时用1取代
     */
    public void calculateSize() {
        // A null or non-numeric string throws, and the exception is swallowed, so the previous
        // size is kept (1 at first). For example, width "abc" keeps 1, and height "0" parses to 0
        // and is then raised to 1 below.
        try {
            widthSize = Integer.parseInt(width);
        } catch (Exception e) {
        }
        try {
            heightSize = Integer.parseInt(height);
        } catch (Exception e) {
        }
        // Zero is replaced so the ratio in getTag never divides by zero. Negative values pass
        // through unchanged.
        if (heightSize == 0) {
            heightSize = 1;
        }
        if (widthSize == 0) {
            widthSize = 1;
        }
    }

    /**
     * url为gif的显示动图，高宽比不小于3的显示长图
     */
    public String getTag() {
        calculateSize();
        // The gif check runs first, so a tall gif still gets the animated tag rather than the
        // long-image tag.
        if ("gif".equals(type) || (null != url && url.endsWith(".gif"))) {
            return "动图";
        }
        if (widthSize != 0) {
            // This is integer division: 3000/1000 gives 3 and tags the picture, while 2999/1000
            // gives 2 and does not.
            if (heightSize / widthSize >= 3) {
                return "长图";
            }
        }
        return "";
    }

    protected PicInfo(Parcel in) {
        this.url = in.readString();
        this.width = in.readString();
        this.height = in.readString();
        this.cut_type = in.readInt();
        this.type = in.readString();
        this.widthSize = in.readInt();
        this.heightSize = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.url);
        dest.writeString(this.width);
        dest.writeString(this.height);
        dest.writeInt(this.cut_type);
        dest.writeString(this.type);
        dest.writeInt(this.widthSize);
        dest.writeInt(this.heightSize);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<PicInfo> CREATOR = new Creator<PicInfo>() {
        @Override
        public PicInfo createFromParcel(Parcel source) {
            return new PicInfo(source);
        }

        @Override
        public PicInfo[] newArray(int size) {
            return new PicInfo[size];
        }
    };

    public boolean isValid(){
        return !TextUtils.isEmpty(url);
    }
}
