package com.sina.push.response;

/**
 * A control command from the gateway; type 1 sets the loggable flag to value.
 */
public class ControlPacket extends Packet {
    private int type;
    private int value;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getValue() {
        return value;
    }

    public void setValue(int value) {
        this.value = value;
    }
}
