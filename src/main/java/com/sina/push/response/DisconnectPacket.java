package com.sina.push.response;

/**
 * The gateway closes the session: wait waitTime seconds, then reconnect after reconnectTime
 * seconds, or at once when reconnectTime is -1.
 */
public class DisconnectPacket extends Packet {
    private int reason;
    private int waitTime;
    private int reconnectTime;

    public DisconnectPacket() {
        setPacketType("Disconnect");
    }

    public int getReason() {
        return reason;
    }

    public void setReason(int reason) {
        this.reason = reason;
    }

    public int getWaitTime() {
        return waitTime;
    }

    public void setWaitTime(int waitTime) {
        this.waitTime = waitTime;
    }

    public int getReconnectTime() {
        return reconnectTime;
    }

    public void setReconnectTime(int reconnectTime) {
        this.reconnectTime = reconnectTime;
    }

    @Override
    public String toString() {
        return "DisconnectPacket [reason=" + reason + ", wait=" + waitTime + ", reconnect="
                + reconnectTime + "]";
    }
}
