package com.sina.push.response;

/**
 * A heartbeat the gateway starts; the client answers with a smart heartbeat.
 */
public class ReverseHeartBeatResponse extends Packet {

    @Override
    public String toString() {
        return "ReverseHeartBeatResponse";
    }
}
