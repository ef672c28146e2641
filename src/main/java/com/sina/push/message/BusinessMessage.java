/*
 * Wraps a raw byte payload so it can be passed as a Parcelable and turned into an outgoing socket
 * packet by toPacket.
 */
package com.sina.push.message;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Arrays;

import com.sina.push.socket.BinaryMessage;
import com.sina.push.socket.SocketManager;

public class BusinessMessage implements Parcelable {
    private byte[] data;

    public BusinessMessage() {
    }

    public BusinessMessage(byte[] data) {
        this.data = data;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // data must be non-null here or data.length throws. An explicit int length is written
        // before the array, so the reading side must consume that int before the bytes.
        dest.writeInt(data.length);
        dest.writeByteArray(data);
    }

    /**
     * Creator for android CREATOR interface
     */
    public static final Parcelable.Creator<BusinessMessage> CREATOR = new BusinessMessageCreator();

    /**
     * @param data the data to set
     */
    public void setData(byte[] data) {
        this.data = data;

    }

    @Override
    public String toString() {
        return "BusinessMessage [data=" + Arrays.toString(data) + "]";
    }

    public BinaryMessage toPacket() {
        // Building the packet uses the current value of the shared SocketManager.sessionFlag and
        // then increments it, so calling toPacket twice gives two different serials. The byte cast
        // keeps only the low eight bits of that value.
        BinaryMessage.MessageBuilder msg = new BinaryMessage.MessageBuilder(
                (byte) SocketManager.cipherFlag, (byte) 31, (byte) (SocketManager.sessionFlag++));
        msg.putBytes(data);
        return msg.build();
    }
}
