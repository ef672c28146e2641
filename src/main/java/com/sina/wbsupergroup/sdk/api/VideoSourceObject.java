/*
 * Carries a video's uri, its cover uri and its length across a parcel. writeToParcel and the
 * Parcel constructor, reached through CREATOR, must keep the same field order: video, then cover,
 * then length.
 */
package com.sina.wbsupergroup.sdk.api;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

/** A shared video: its file uri, a cover picture uri and its length in milliseconds. */
public class VideoSourceObject implements Parcelable {
    public Uri videoPath;
    public Uri coverPath;
    public long during;

    public VideoSourceObject() {
    }

    protected VideoSourceObject(Parcel in) {
        // Uri's class loader lets readParcelable find Uri's creator; a uri written as null reads
        // back as null, which checkArgs rejects for videoPath but allows for coverPath.
        videoPath = in.readParcelable(Uri.class.getClassLoader());
        coverPath = in.readParcelable(Uri.class.getClassLoader());
        during = in.readLong();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(videoPath, flags);
        dest.writeParcelable(coverPath, flags);
        dest.writeLong(during);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<VideoSourceObject> CREATOR = new Creator<VideoSourceObject>() {
        @Override
        public VideoSourceObject createFromParcel(Parcel in) {
            return new VideoSourceObject(in);
        }

        @Override
        public VideoSourceObject[] newArray(int size) {
            return new VideoSourceObject[size];
        }
    };
}
