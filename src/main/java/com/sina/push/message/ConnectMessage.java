/*
 * Builds the type 11 auth request from the client's identity. Aid, gateway id, user agent, app id,
 * gsid, uid, device id and master flag are written in a fixed order. toString leaves out gsid and
 * master.
 */
package com.sina.push.message;

import com.sina.push.socket.BinaryMessage;
import com.sina.push.socket.SocketManager;

/**
 * The auth request (type 11) sent to the auth gateway, which answers with an AuthPacket.
 */
public class ConnectMessage {
    private String aid;
    private String gatewayId;
    private String clientUa;
    private int appId;
    private String gsid;
    private long uid;
    private String devId;
    private int master;

    public ConnectMessage(String aid, String gatewayId, String clientUa, int appId, String gsid,
                          long uid, String devId, int master) {
        this.aid = aid;
        this.gatewayId = gatewayId;
        this.clientUa = clientUa;
        this.appId = appId;
        this.gsid = gsid;
        this.uid = uid;
        this.devId = devId;
        this.master = master;
    }

    @Override
    public String toString() {
        return "ConnectMessage [aid=" + aid + ", gatewayId=" + gatewayId + ", ua=" + clientUa
                + ", appid=" + appId + ", uid=" + uid + ", devId=" + devId + "]";
    }

    public BinaryMessage toPacket() {
        // Takes the next number from the shared session counter, so each packet built gets a fresh
        // one.
        BinaryMessage.MessageBuilder msg = new BinaryMessage.MessageBuilder((byte) SocketManager.cipherFlag,
                (byte) 11, (byte) SocketManager.sessionFlag++);
        // Field order and widths must match what the gateway reads: app id in 2 bytes, uid as a
        // long, master in 1 byte, the rest as strings.
        msg.putString(aid).putString(gatewayId).putString(clientUa).putInt(appId, 2)
                .putString(gsid).putLong(uid).putString(devId).putInt(master, 1);
        return msg.build();
    }
}
