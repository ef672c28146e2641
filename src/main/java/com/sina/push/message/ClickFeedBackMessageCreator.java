/*
 * Rebuilds a ClickFeedBackMessage from a Parcel, reading msgId, aid and time in the exact order
 * writeToParcel wrote them. Changing either side alone would assign the values to the wrong
 * fields.
 */
package com.sina.push.message;

import android.os.Parcel;
import android.os.Parcelable;

class ClickFeedBackMessageCreator implements Parcelable.Creator<ClickFeedBackMessage> {

    @Override
    public ClickFeedBackMessage createFromParcel(Parcel source) {
        ClickFeedBackMessage message = new ClickFeedBackMessage();
        message.setMsgId(source.readString());
        message.setAid(source.readString());
        message.setTime(source.readInt());
        return message;
    }

    @Override
    public ClickFeedBackMessage[] newArray(int size) {
        return new ClickFeedBackMessage[size];
    }
}
