/*
 * Per-image record of local file paths, server and attachment ids, selection state and video data,
 * passed around as a Parcelable or a Serializable. getOutPutPicPath picks which local file to use:
 * the original when the original flag is set, otherwise the scaled copy, falling back to the
 * thumbnail. Writing to and reading from a Parcel follow one fixed field order.
 */
package com.sina.weibo.wcff.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import androidx.annotation.Keep;

import java.io.Serializable;

/**
 * 原始图片信息类
 */
@Keep
public class PicInfo implements Parcelable, Serializable {
    private static final long serialVersionUID = -1941208914343350113L;

    /**
     * Both flags start false, repeating their field initializers.
     */
    public PicInfo() {
        original = false;
        isVideo = false;
    }

    /** 在链表的位置 */
    public int indexInList;

    /** 图片在微博里面的顺序 */
    public int picIndex;

    /** 缩略图本地路径 */
    public String turmbPath;

    /** 原始图片本地路径 */
    public String originalPath;

    /** 缩放图片本地路径 */
    public String scalePath;

    /** 图片服务器返回id */
    public String picId;

    /** 本地传附件id */
    public String byPass;

    /** 图片对应的ContentProvider ID */
    public long localId;

    /** 图片被选中 */
    public boolean selected;

    /** 文件原始大小 */
    public long size;

    /** 选择原图标志 */
    public boolean original = false;

    /** 是否为视频 */
    public boolean isVideo = false;

    /** 视频时长 */
    public long duration;

    /**
     * Example: original false, scalePath empty, turmbPath "a.jpg" returns "a.jpg"; with original
     * true it returns originalPath even when that is null.
     */
    public String getOutPutPicPath() {
        if (original) {
            return originalPath;
        }
        if (TextUtils.isEmpty(scalePath))
            return turmbPath;
        return scalePath;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order here must match the Parcel constructor exactly; indexInList and picIndex are
        // written after localId, not in declaration order.
        dest.writeString(this.turmbPath);
        dest.writeString(this.originalPath);
        dest.writeString(this.scalePath);
        dest.writeString(this.picId);
        dest.writeString(this.byPass);
        dest.writeLong(this.localId);
        dest.writeInt(this.indexInList);
        dest.writeInt(this.picIndex);
        // Booleans travel as one byte, 1 for true and 0 for false.
        dest.writeByte(this.selected ? (byte) 1 : (byte) 0);
        dest.writeLong(size);
        dest.writeByte(original ? (byte) 1 : (byte) 0);
        dest.writeByte(isVideo ? (byte) 1 : (byte) 0);
        dest.writeLong(duration);
    }

    /**
     * Reads fields in the same order writeToParcel wrote them; any byte other than 0 reads back as
     * true.
     */
    protected PicInfo(Parcel in) {
        this.turmbPath = in.readString();
        this.originalPath = in.readString();
        this.scalePath = in.readString();
        this.picId = in.readString();
        this.byPass = in.readString();
        this.localId = in.readLong();
        this.indexInList = in.readInt();
        this.picIndex = in.readInt();
        this.selected = in.readByte() != 0;
        this.size = in.readLong();
        this.original = in.readByte() != 0;
        this.isVideo = in.readByte() != 0;
        this.duration = in.readLong();
    }

    /**
     * Required by Parcelable so the framework can rebuild single instances and arrays from a
     * Parcel.
     */
    public static final Parcelable.Creator<PicInfo> CREATOR = new Parcelable.Creator<PicInfo>() {
        @Override
        public PicInfo createFromParcel(Parcel source) {
            return new PicInfo(source);
        }

        @Override
        public PicInfo[] newArray(int size) {
            return new PicInfo[size];
        }
    };
}
