/*
 * Gallery item model that Gson fills from the JSON keys id, share, forward, comment and like, and
 * that can pass between Android components as a Parcelable. The Parcel constructor and
 * writeToParcel must handle the five fields in the same order. CREATOR rebuilds instances through
 * that constructor.
 */
package com.sina.wbsupergroup.foundation.gallery.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;
import com.sina.wbsupergroup.foundation.items.models.OperationItem;

public class GalleryItemStruct implements Parcelable {

    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Transient, so Gson skips it and writeToParcel never writes it; every instance built from a
     * Parcel starts at -1.
     */
    public transient int position = -1;

    @SerializedName("id")
    public String id;

    @SerializedName("share")
    public OperationItem share;

    @SerializedName("forward")
    public OperationItem forward;

    @SerializedName("comment")
    public OperationItem comment;

    @SerializedName("like")
    public OperationItem like;

    public GalleryItemStruct() {

    }

    /**
     * Reads fields in exactly the order writeToParcel writes them; reordering either side shifts
     * every later value. Each OperationItem comes back through Java serialization, so a null
     * written on the other side reads back as null.
     */
    public GalleryItemStruct(Parcel in) {
        id = in.readString();
        share = (OperationItem) in.readSerializable();
        forward = (OperationItem) in.readSerializable();
        comment = (OperationItem) in.readSerializable();
        like = (OperationItem) in.readSerializable();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        if (PatchProxy
                .proxy(new Object[]{dest, new Integer(flags)}, this, changeQuickRedirect, false, 4887, new Class[]{Parcel.class, int.class},
                        Void.TYPE).isSupported) {

            return;
        }
        dest.writeString(id);
        dest.writeSerializable(share);
        dest.writeSerializable(forward);
        dest.writeSerializable(comment);
        dest.writeSerializable(like);
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    public static final Parcelable.Creator<GalleryItemStruct> CREATOR =
            new Parcelable.Creator<GalleryItemStruct>() {

                public static ChangeQuickRedirect changeQuickRedirect;

                @Override
                public GalleryItemStruct createFromParcel(Parcel source) {
                    // A supported PatchProxy result is returned as is; otherwise the Parcel
                    // constructor does the reading.
                    PatchProxyResult result = PatchProxy.proxy(new Object[]{source},
                            this, changeQuickRedirect, false, 4888, new Class[]{Parcel.class},
                            GalleryItemStruct.class);
                    if (result.isSupported) {
                        return (GalleryItemStruct) result.result;
                    }
                    return new GalleryItemStruct(source);
                }

                @Override
                public GalleryItemStruct[] newArray(int size) {
                    return new GalleryItemStruct[size];
                }
            };
}
