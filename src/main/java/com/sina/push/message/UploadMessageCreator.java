/*
 * Rebuilds an UploadMessage from a Parcel: its byte payload, sized by the length read first, and
 * then its log id.
 */
package com.sina.push.message;

import android.os.Parcel;
import android.os.Parcelable;

class UploadMessageCreator implements Parcelable.Creator<UploadMessage> {

    @Override
    public UploadMessage createFromParcel(Parcel source) {
        // Same order as UploadMessage.writeToParcel: length, bytes, then logId.
        UploadMessage message = new UploadMessage();
        byte[] data = new byte[source.readInt()];
        // readByteArray needs the array sized exactly to the written length, or it throws.
        source.readByteArray(data);
        message.setData(data);
        message.setLogId(source.readString());
        return message;
    }

    @Override
    public UploadMessage[] newArray(int size) {
        return new UploadMessage[size];
    }
}
