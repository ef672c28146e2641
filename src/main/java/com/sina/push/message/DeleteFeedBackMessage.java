/*
 * Carries a message id, an aid and a time for a delete-feedback notice. Parcel order (msgId, aid,
 * time) matches DeleteFeedBackMessageCreator, and toPacket writes the same fields in the same
 * order after a header built from the shared cipher flag and serial counter.
 */
package com.sina.push.message;

import android.os.Parcel;
import android.os.Parcelable;

import com.sina.push.socket.BinaryMessage;
import com.sina.push.socket.SocketManager;

/**
 * 说明：消息主动删除反馈通知.
 */
public class DeleteFeedBackMessage implements Parcelable {
    private String msgId;
    private String aid;
    private int time;

    public DeleteFeedBackMessage() {
    }

    public DeleteFeedBackMessage(String msgid, String aid, int time) {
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
    public static final Parcelable.Creator<DeleteFeedBackMessage> CREATOR = new DeleteFeedBackMessageCreator();

    /**
     * @param msgid the msgId to set
     */
    public void setMsgId(String msgid) {
        this.msgId = msgid;
    }

    public void setTime(int time) {
        this.time = time;
    }

    /**
     * @param aid the aid to set
     */
    public void setAid(String aid) {
        this.aid = aid;
    }

    @Override
    public String toString() {
        return "DeleteFeedBackMessage [msgid=" + msgId + ", aid=" + aid + ",time=" + time + "]";
    }

    public BinaryMessage toPacket() {
        BinaryMessage.MessageBuilder msg = new BinaryMessage.MessageBuilder((byte) SocketManager.cipherFlag,
                (byte) 29, (byte) SocketManager.sessionFlag++);
        // msgId, then aid, then time; time is put with a second argument of 4, as in the
        // click-feedback packet.
        msg.putString(msgId).putString(aid).putInt(time,4);
        return msg.build();
    }
}
