/*
 * Carries an aid and an interval for a heart-beat request, both as a Parcelable and as a socket
 * packet. writeToParcel writes aid and then interval, and toPacket puts them in the same order
 * after a header taken from the shared cipher flag and serial counter. interval defaults to 0 when
 * the no-argument constructor is used and setInterval is not called.
 */
package com.sina.push.message;

import android.os.Parcel;
import android.os.Parcelable;

import com.sina.push.socket.BinaryMessage;
import com.sina.push.socket.SocketManager;

public class SmartHeartBeatMessage implements Parcelable {
    private String aid;
    private int interval;

    public SmartHeartBeatMessage() {
    }

    public SmartHeartBeatMessage(String aid, int interval) {
        this.aid = aid;
        this.interval = interval;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(aid);
        dest.writeInt(interval);
    }

    /**
     * Creator for android CREATOR interface
     */
    public static final Parcelable.Creator<SmartHeartBeatMessage> CREATOR = new SmartHeartBeatMessageCreator();

    /**
     * @param aid the aid to set
     */
    public void setAid(String aid) {
        this.aid = aid;
    }

    /**
     * @param interval the interval to set
     */
    public void setInterval(int interval) {
        this.interval = interval;
    }

    @Override
    public String toString() {
        return "SmartHeartBeatMessage [aid = " + aid + ", " + "interval = " + interval + ", " + "serialNo = " + SocketManager.sessionFlag + "]";
    }

    public BinaryMessage toPacket() {
        // Each call takes one serial from SocketManager.sessionFlag and advances it, so building
        // the packet again yields a new serial.
        BinaryMessage.MessageBuilder msg = new BinaryMessage.MessageBuilder(
                (byte) SocketManager.cipherFlag, (byte) 34, (byte) SocketManager.sessionFlag++);

        // interval is put with a second argument of 2, the same as appId in HeartBeatMessage.
        msg.putString(aid).putInt(interval, 2);
        return msg.build();
    }
}
