/*
 * Carries one picture's bytes across a parcel: writeToParcel writes imageData as a byte array, and
 * the Parcel constructor, reached through CREATOR, reads it back in the same way.
 */
package com.sina.wbsupergroup.sdk.api;

import android.os.Parcel;
import android.os.Parcelable;

/** One shared picture, as the bytes of a JPEG. */
public class ImageObject implements Parcelable {
    public byte[] imageData;

    public ImageObject() {
    }

    protected ImageObject(Parcel in) {
        // createByteArray returns null when a null array was written, so imageData can still be
        // null after a round trip; WeiboMultiMessage.checkArgs rejects such a part.
        imageData = in.createByteArray();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByteArray(imageData);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ImageObject> CREATOR = new Creator<ImageObject>() {
        @Override
        public ImageObject createFromParcel(Parcel in) {
            return new ImageObject(in);
        }

        @Override
        public ImageObject[] newArray(int size) {
            return new ImageObject[size];
        }
    };
}
