/*
 * Rebuilds a ReverseHeartBeatMessage from a Parcel by reading one int, the reverse value, into a
 * new message; newArray makes the typed array that Parcelable asks for.
 */
package com.sina.push.message;

import android.os.Parcel;
import android.os.Parcelable;

class ReverseHeartBeatMessageCreator implements Parcelable.Creator<ReverseHeartBeatMessage> {

    @Override
    public ReverseHeartBeatMessage createFromParcel(Parcel source) {
        ReverseHeartBeatMessage message = new ReverseHeartBeatMessage();
        message.setReverse(source.readInt());
        return message;
    }

    @Override
    public ReverseHeartBeatMessage[] newArray(int size) {
        return new ReverseHeartBeatMessage[size];
    }
}
