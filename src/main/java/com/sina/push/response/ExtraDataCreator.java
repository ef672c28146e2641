/*
 * Rebuilds an ExtraData from a Parcel for ExtraData.CREATOR.
 */
package com.sina.push.response;

import android.os.Parcel;
import android.os.Parcelable;

class ExtraDataCreator implements Parcelable.Creator {

    @Override
    public Object createFromParcel(Parcel source) {
        return parseExtraData(source);
    }

    public ExtraData parseExtraData(Parcel p) {
        ExtraData ed = new ExtraData();
        // The reads must follow the write order type, title, text, url. Swapping two of these
        // lines would silently put values into the wrong fields.
        ed.setType(p.readString());
        ed.setTitle(p.readString());
        ed.setText(p.readString());
        ed.setUrl(p.readString());
        return ed;
    }

    @Override
    public Object[] newArray(int size) {
        return newExtraDataArray(size);
    }

    public ExtraData[] newExtraDataArray(int size) {
        return new ExtraData[size];
    }
}
