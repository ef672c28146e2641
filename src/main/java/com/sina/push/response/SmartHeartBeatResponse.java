package com.sina.push.response;

/**
 * The gateway's heartbeat reply, with the interval in seconds until the next heartbeat.
 */
public class SmartHeartBeatResponse extends Packet {
    private int interval;

    public int getInterval() {
        return interval;
    }

    public void setInterval(int interval) {
        this.interval = interval;
    }

    @Override
    public String toString() {
        return "SmartHeartBeatResponse [interval=" + interval + "]";
    }
}
