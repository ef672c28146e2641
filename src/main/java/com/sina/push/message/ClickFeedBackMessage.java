/*
 * Carries a message id, an aid and a time for a click-feedback notice, both as a Parcelable and as
 * a socket packet. writeToParcel and ClickFeedBackMessageCreator use the same field order: msgId,
 * aid, time. toPacket writes the same three fields after a header built from the shared
 * SocketManager cipher flag and serial counter.
 */
package com.sina.push.message;

import android.os.Parcel;
import android.os.Parcelable;

import com.sina.push.socket.BinaryMessage;
import com.sina.push.socket.SocketManager;

/**
 * 说明：消息点击反馈通知.
 */

public class ClickFeedBackMessage implements Parcelable {
    private String msgId;
    private String aid;
    private int time;

    public ClickFeedBackMessage() {
    }

    public ClickFeedBackMessage(String msgid, String aid, int time) {
        this.msgId = msgid;
        this.aid = aid;
        this.time = time;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(msgId);
        dest.writeString(aid);
        dest.writeInt(time);
    }

    /**
     * Creator for android CREATOR interface
     */
    public static final Parcelable.Creator<ClickFeedBackMessage> CREATOR = new ClickFeedBackMessageCreator();

    /**
     * @return the msgId
     */
    public String getMsgId() {
        return msgId;
    }

    /**
     * @param msgid the msgId to set
     */
    public void setMsgId(String msgid) {
        this.msgId = msgid;
    }


    /**
     * @param aid the aid to set
     */
    public void setAid(String aid) {
        this.aid = aid;
    }

    public void setTime(int time) {
        this.time = time;
    }

    @Override
    public String toString() {
        return "ClickFeedBackMessage [msgid=" + msgId + ", aid=" + aid + ",time=" + time + "]";
    }

    public BinaryMessage toPacket() {
        // The serial is post-incremented: this packet carries the counter's value before the call,
        // and the next message built anywhere gets the following value.
        BinaryMessage.MessageBuilder msg = new BinaryMessage.MessageBuilder((byte) SocketManager.cipherFlag,
                (byte) 22, (byte) (SocketManager.sessionFlag++));
        // The calls chain on one builder in the order msgId, aid, time; time is put with a second
        // argument of 4.
        msg.putString(msgId).putString(aid).putInt(time,4);
        return msg.build();
    }
}
