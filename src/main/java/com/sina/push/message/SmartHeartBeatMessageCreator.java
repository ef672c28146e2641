/*
 * Rebuilds a SmartHeartBeatMessage from a Parcel, setting its aid and heartbeat interval on a new
 * message; newArray makes the typed array that Parcelable asks for.
 */
package com.sina.push.message;

import android.os.Parcel;
import android.os.Parcelable;

class SmartHeartBeatMessageCreator implements Parcelable.Creator<SmartHeartBeatMessage> {

    @Override
    public SmartHeartBeatMessage createFromParcel(Parcel source) {
        // Reads aid and then interval, the order SmartHeartBeatMessage.writeToParcel writes them.
        SmartHeartBeatMessage message = new SmartHeartBeatMessage();
        message.setAid(source.readString());
        // Reading these out of order would put the wrong parcel data into each field.
        message.setInterval(source.readInt());
        return message;
    }

    @Override
    public SmartHeartBeatMessage[] newArray(int size) {
        return new SmartHeartBeatMessage[size];
    }
}
