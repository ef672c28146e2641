/*
 * Holds four optional strings, type, title, text and url, and writes them to a Parcel in exactly
 * that order. ExtraDataCreator reads them back in the same order, so adding or moving a field
 * means changing both classes together. Any field may be null, since writeString accepts null.
 */
package com.sina.push.response;

import android.os.Parcel;
import android.os.Parcelable;

public class ExtraData implements Parcelable {
    private String type;

    private String title;

    private String text;

    private String url;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(type);
        dest.writeString(title);
        dest.writeString(text);
        dest.writeString(url);
    }

    public static final Creator<ExtraData> CREATOR = new ExtraDataCreator();

    public void setType(String type) {
        this.type = type;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    @Override
    public String toString() {
        return "ExtraData:[type=" + type + ",title=" + title + ",text=" + text
                + ",url=" + url + "]";
    }

}
