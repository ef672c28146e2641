package com.sina.push.model;

import java.io.Serializable;

/**
 * The raw down data of a wesync packet, passed on to the app.
 */
public class WesyncData implements Serializable {
    private byte[] packet;

    public byte[] getPacket() {
        return packet;
    }

    public void setPacket(byte[] packet) {
        this.packet = packet;
    }
}
