/*
 * Builds the type 14 login packet from gdid, app id, aid and master flag. Subclasses can change
 * the cipher byte through toCipherFlag and keep the same body.
 */
package com.sina.push.message;

import com.sina.push.socket.BinaryMessage;
import com.sina.push.socket.SocketManager;

/**
 * The plain login message (type 14): gdid, app id, aid and the master flag.
 */
public class BaseMessage {
    protected String gdid;
    protected int appId;
    protected String aid;
    protected int master;

    public BaseMessage(String gdid, int appid, String aid, int master) {
        this.gdid = gdid;
        this.appId = appid;
        this.aid = aid;
        this.master = master;
    }

    /**
     * Hook for subclasses; here it passes the socket's flag through, cut to its low byte.
     */
    protected byte toCipherFlag(int cipherFlag) {
        return (byte) cipherFlag;
    }

    @Override
    public String toString() {
        return "BaseMessage [gdid=" + gdid + ", appid=" + appId + ", aid=" + aid + ", master="
                + master + "]";
    }

    public BinaryMessage toPacket() {
        BinaryMessage.MessageBuilder msg = new BinaryMessage.MessageBuilder(toCipherFlag(SocketManager.cipherFlag),
                (byte) 14, (byte) SocketManager.sessionFlag++);
        // Body order is gdid, app id in 2 bytes, aid, then master in 1 byte, so app id must fit 2
        // bytes and master 1.
        msg.putString(gdid).putInt(appId, 2).putString(aid).putInt(master, 1);
        return msg.build();
    }
}
