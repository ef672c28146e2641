package com.sina.push.response;

/**
 * A packet read from the push gateway. Only the disconnect packet names its type.
 */
public class Packet {
    private String packetType;

    public String getPacketType() {
        return packetType;
    }

    protected void setPacketType(String packetType) {
        this.packetType = packetType;
    }
}
