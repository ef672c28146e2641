/*
 * Holds an item id and an extras JSON object, which Gson maps from the keys id and extras. The
 * extras travel through a Parcel as JSON text.
 */
package com.sina.wbsupergroup.foundation.gallery.data;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.sina.weibo.wcfc.common.gson.ExtraJSONObject;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class GalleryItemData implements Parcelable, Serializable {

    private static final long serialVersionUID = 1935580679285560892L;

    @SerializedName("id")
    public String id;
    @SerializedName("extras")
    public ExtraJSONObject extras;


    public static final Creator<GalleryItemData> CREATOR = new Creator<GalleryItemData>() {
        @Override
        public GalleryItemData createFromParcel(Parcel source) {
            return new GalleryItemData(source);
        }

        @Override
        public GalleryItemData[] newArray(int size) {
            return new GalleryItemData[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

        // Writes extras as a string, or null when absent, because the Parcel carries the text
        // rather than the object.
        dest.writeString(this.id);
        JSONObject extras = this.extras;
        dest.writeString(extras == null ? null : extras.toString());

    }

    /**
     * Reads id, then the JSON text. A null or empty string leaves extras null. Text that fails to
     * parse is dropped without error and also leaves extras null.
     */
    protected GalleryItemData(Parcel in) {
        this.id = in.readString();

        String jsonStr = in.readString();
        try {
            if (!TextUtils.isEmpty(jsonStr)) {
                this.extras = new ExtraJSONObject(jsonStr);
            }
        } catch (JSONException e) {
        }
    }

}
