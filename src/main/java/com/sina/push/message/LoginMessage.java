/*
 * Login request that adds an app version and a network status to the gdid, appid, aid and master
 * values held by BaseMessage, and writes all six into one packet in the order shown in toPacket.
 */
package com.sina.push.message;

import com.sina.push.socket.BinaryMessage;
import com.sina.push.socket.SocketManager;

public class LoginMessage extends BaseMessage {
    private String appVersion;
    private int netStatus;

    public LoginMessage(String gdid, int appid, String aid, int master,
                        String appVersion) {
        super(gdid, appid, aid, master);
        this.appVersion = appVersion;

    }

    /**
     * Delegates to the five-argument constructor so the base fields and appVersion are set the
     * same way. Objects built with that shorter constructor keep netStatus at 0, and their packet
     * carries 0.
     */
    public LoginMessage(String gdid, int appid, String aid, int master,
                        String appVersion, int networkStatus) {
        this(gdid, appid, aid, master, appVersion);
        this.netStatus = networkStatus;
    }

    @Override
    public String toString() {
        return "LoginMessage [gdid=" + gdid + ", " + "appid=" + appId + ", " + "aid=" + aid + ", "
                + "master=" + master + ", appVersion = " + appVersion + ", net_status = " + netStatus + "]";
    }

    @Override
    public BinaryMessage toPacket() {

        // Unlike the Parcelable messages, the header's first byte comes from toCipherFlag applied
        // to SocketManager.cipherFlag rather than a plain cast.
        BinaryMessage.MessageBuilder msg = new BinaryMessage.MessageBuilder(toCipherFlag(SocketManager.cipherFlag),
                (byte) 14, (byte) SocketManager.sessionFlag++);
        msg.putString(gdid).putInt(appId, 2).putString(aid).putInt(master, 1)
                .putString(appVersion)
                .putInt(netStatus, 1);
        return msg.build();
    }

}
