/*
 * Builds the type 19 packet that acknowledges one received message by its id and the client's aid,
 * stamped with the socket's current cipher flag.
 */
package com.sina.push.message;

import com.sina.push.socket.BinaryMessage;
import com.sina.push.socket.SocketManager;

/**
 * Acknowledges a pushed message (type 19).
 */
public class AckMessage {
    private String msgId;
    private String aid;

    public AckMessage(String msgId, String aid) {
        this.msgId = msgId;
        this.aid = aid;
    }

    @Override
    public String toString() {
        return "AckMessage [msgid=" + msgId + ", aid=" + aid + "]";
    }

    public BinaryMessage toPacket() {
        // Each call takes the next shared session number, so building twice uses two numbers; the
        // byte cast keeps only the low 8 bits.
        BinaryMessage.MessageBuilder msg = new BinaryMessage.MessageBuilder((byte) SocketManager.cipherFlag,
                (byte) 19, (byte) SocketManager.sessionFlag++);
        msg.putString(msgId).putString(aid);
        return msg.build();
    }
}
