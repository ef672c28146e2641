/*
 * Carries a raw downstream byte payload and a log id, set and read through plain accessors.
 */
package com.sina.push.response;

public class WesyncMsgPacket extends Packet {
    private byte[] downData;

    private String logid;

    public byte[] getDownData() {
        return this.downData;
    }

    @Override
    public String toString() {
        return "WesyncMsgPacket: downData:" + this.downData + " logid:"
                + this.logid;
    }

    /**
     * Stores the caller's array itself, not a copy, so later changes to that array show through
     * getDownData.
     */
    public void setDownData(byte[] content) {
        this.downData = content;
    }

    public void setLogid(String logid) {
        this.logid = logid;

    }

    public String getLogid() {
        return this.logid;
    }

}
