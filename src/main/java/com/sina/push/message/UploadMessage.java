/*
 * Wraps a byte block and a log id for upload, passable as a Parcelable and convertible to a socket
 * packet. The Parcel holds an int length, the byte array and the log id in that order; toPacket
 * puts the bytes and then the log id after a header from the shared cipher flag and serial
 * counter.
 */
package com.sina.push.message;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Arrays;

import com.sina.push.socket.BinaryMessage;
import com.sina.push.socket.SocketManager;

public class UploadMessage implements Parcelable {
    private byte[] data;
    private String logId;

    public UploadMessage() {
    }

    public UploadMessage(byte[] data, String logId) {
        this.data = data;
        this.logId = logId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // data must be non-null or data.length throws; the explicit length comes first, so any
        // reader must take that int before the array and the string.
        dest.writeInt(data.length);
        dest.writeByteArray(data);
        dest.writeString(logId);
    }

    /**
     * Creator for android CREATOR interface
     */
    public static final Parcelable.Creator<UploadMessage> CREATOR = new UploadMessageCreator();

    /**
     * @param data to set
     */
    public void setData(byte[] data) {
        this.data = data;
    }

    /**
     * @param logId the logId to set
     */
    public void setLogId(String logId) {
        this.logId = logId;
    }

    @Override
    public String toString() {
        return "UploadMessage [ block=" + Arrays.toString(data) + ", "
                + "logid=" + logId;
    }

    public BinaryMessage toPacket() {
        BinaryMessage.MessageBuilder msg = new BinaryMessage.MessageBuilder(
                (byte) SocketManager.cipherFlag, (byte) 25, (byte) (SocketManager.sessionFlag++));
        // Payload order is data first and logId second; the header's serial comes from the shared
        // counter, which this call advances.
        msg.putBytes(data).putString(logId);
        return msg.build();
    }
}
