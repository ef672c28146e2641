/*
 * Recreates a HeartBeatMessage by reading a string into aid and then an int into appId, the order
 * that HeartBeatMessage.writeToParcel uses.
 */
package com.sina.push.message;

import android.os.Parcel;
import android.os.Parcelable;

class HeartBeatMessageCreator implements Parcelable.Creator<HeartBeatMessage> {

    @Override
    public HeartBeatMessage createFromParcel(Parcel source) {
        HeartBeatMessage message = new HeartBeatMessage();
        message.setAid(source.readString());
        message.setAppId(source.readInt());
        return message;
    }

    @Override
    public HeartBeatMessage[] newArray(int size) {
        return new HeartBeatMessage[size];
    }
}
