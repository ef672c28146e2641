/*
 * Carries an aid and an app id for a heart-beat, passable as a Parcelable and convertible to a
 * socket packet. The Parcel holds aid then appId, matching HeartBeatMessageCreator, and toPacket
 * writes them in the same order.
 */
package com.sina.push.message;

import android.os.Parcel;
import android.os.Parcelable;

import com.sina.push.socket.BinaryMessage;
import com.sina.push.socket.SocketManager;

public class HeartBeatMessage implements Parcelable {

    private String aid;
    private int appId;

    public HeartBeatMessage() {

    }

    public HeartBeatMessage(String aid, int appid) {
        this.aid = aid;
        this.appId = appid;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(aid);
        dest.writeInt(appId);
    }

    /**
     * Creator for android CREATOR interface
     */
    public static final Parcelable.Creator<HeartBeatMessage> CREATOR = new HeartBeatMessageCreator();

    /**
     * @param aid the aid to set
     */
    public void setAid(String aid) {
        this.aid = aid;
    }

    /**
     * @param appid the appid to set
     */
    public void setAppId(int appid) {
        this.appId = appid;
    }

    @Override
    public String toString() {
        // Shows the counter's current value, which is the serial the next packet will take. If
        // toPacket has already run, it is not the serial this message used.
        return "HeartBeatMessage [aid=" + aid + ", appid=" + appId + ",serialNO =  " + SocketManager.sessionFlag + "]";
    }

    public BinaryMessage toPacket() {
        BinaryMessage.MessageBuilder msg = new BinaryMessage.MessageBuilder(
                (byte) SocketManager.cipherFlag, (byte) 16, (byte) SocketManager.sessionFlag++);

        // appId is put with a second argument of 2, unlike the 4 used for time in the feedback
        // messages.
        msg.putString(aid).putInt(appId, 2);
        return msg.build();
    }
}
