/*
 * Holds one int value and turns it into a socket packet or a Parcel. With no explicit constructor,
 * reverse is 0 until setReverse is called, and that 0 is what gets written.
 */
package com.sina.push.message;

import android.os.Parcel;
import android.os.Parcelable;

import com.sina.push.socket.BinaryMessage;
import com.sina.push.socket.SocketManager;

public class ReverseHeartBeatMessage implements Parcelable {

    private int reverse;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(reverse);
    }

    /**
     * Creator for android CREATOR interface
     */
    public static final Parcelable.Creator<ReverseHeartBeatMessage> CREATOR = new ReverseHeartBeatMessageCreator();

    /**
     * @param reverseHeartBeat the reverse value to set
     */
    public void setReverse(int reverseHeartBeat) {
        this.reverse = reverseHeartBeat;
    }

    @Override
    public String toString() {
        // The serial shown is the counter's current value, which is the one the next toPacket call
        // will use.
        return "ReverseHeartBeatMessage [reverse =" + reverse + ", " + "serialNo = " + SocketManager.sessionFlag + "]";
    }

    public BinaryMessage toPacket() {
        BinaryMessage.MessageBuilder msg = new BinaryMessage.MessageBuilder(
                (byte) SocketManager.cipherFlag, (byte) 33, (byte) SocketManager.sessionFlag++);

        // reverse is the only payload, put with a second argument of 4; the packet carries no aid
        // or other identifier.
        msg.putInt(reverse, 4);
        return msg.build();
    }

}
