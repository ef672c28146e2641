/*
 * Rebuilds a BusinessMessage from a Parcel as its raw byte payload; newArray gives the typed array
 * that Parcelable asks for.
 */
package com.sina.push.message;

import android.os.Parcel;
import android.os.Parcelable;

class BusinessMessageCreator implements Parcelable.Creator<BusinessMessage> {

    @Override
    public BusinessMessage createFromParcel(Parcel source) {
        // Reads the length that BusinessMessage.writeToParcel writes ahead of the bytes.
        byte[] data = new byte[source.readInt()];
        // The array must be sized exactly to the written length, since readByteArray throws when
        // the sizes differ.
        source.readByteArray(data);
        return new BusinessMessage(data);
    }

    @Override
    public BusinessMessage[] newArray(int size) {
        return new BusinessMessage[size];
    }
}
