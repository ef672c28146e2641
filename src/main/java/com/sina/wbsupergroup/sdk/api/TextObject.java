/*
 * Carries one string across a parcel: writeToParcel writes text, and the Parcel constructor,
 * reached through CREATOR, reads it back.
 */
package com.sina.wbsupergroup.sdk.api;

import android.os.Parcel;
import android.os.Parcelable;

/** The text part of a shared message. */
public class TextObject implements Parcelable {
    public String text;

    public TextObject() {
    }

    protected TextObject(Parcel in) {
        // readString returns null when null was written, and WeiboMultiMessage.checkArgs counts
        // such a part as having no content.
        text = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(text);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<TextObject> CREATOR = new Creator<TextObject>() {
        @Override
        public TextObject createFromParcel(Parcel in) {
            return new TextObject(in);
        }

        @Override
        public TextObject[] newArray(int size) {
            return new TextObject[size];
        }
    };
}
