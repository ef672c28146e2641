/*
 * Carries a list of picture uris across a parcel: writeToParcel writes imageList as a typed list,
 * and the Parcel constructor, reached through CREATOR, rebuilds it with Uri.CREATOR in the same
 * order.
 */
package com.sina.wbsupergroup.sdk.api;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/** Several shared pictures, as file uris. */
public class MultiImageObject implements Parcelable {
    public ArrayList<Uri> imageList;

    public MultiImageObject() {
    }

    protected MultiImageObject(Parcel in) {
        // A null list that was written comes back as null rather than empty; checkArgs treats both
        // as having no content.
        imageList = in.createTypedArrayList(Uri.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(imageList);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<MultiImageObject> CREATOR = new Creator<MultiImageObject>() {
        @Override
        public MultiImageObject createFromParcel(Parcel in) {
            return new MultiImageObject(in);
        }

        @Override
        public MultiImageObject[] newArray(int size) {
            return new MultiImageObject[size];
        }
    };
}
