/*
 * Restores a DeleteFeedBackMessage from a Parcel using the three setters. It reads two strings and
 * then an int, matching the sequence that DeleteFeedBackMessage.writeToParcel writes.
 */
package com.sina.push.message;

import android.os.Parcel;
import android.os.Parcelable;

class DeleteFeedBackMessageCreator implements Parcelable.Creator<DeleteFeedBackMessage> {

    @Override
    public DeleteFeedBackMessage createFromParcel(Parcel source) {
        DeleteFeedBackMessage message = new DeleteFeedBackMessage();
        message.setMsgId(source.readString());
        message.setAid(source.readString());
        message.setTime(source.readInt());
        return message;
    }

    @Override
    public DeleteFeedBackMessage[] newArray(int size) {
        return new DeleteFeedBackMessage[size];
    }
}
