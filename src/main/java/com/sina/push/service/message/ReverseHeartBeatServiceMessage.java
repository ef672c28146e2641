/*
 * Wraps one ReverseHeartBeatMessage in a BaseMessage whose type the constructor fixes at 1010;
 * getMessage returns null until setMessage stores a message.
 */
package com.sina.push.service.message;

import com.sina.push.message.ReverseHeartBeatMessage;

/**
 * An outgoing ReverseHeartBeatMessage queued for the send handler.
 */
public class ReverseHeartBeatServiceMessage extends BaseMessage {
    private ReverseHeartBeatMessage message;

    public ReverseHeartBeatServiceMessage() {
        setType(1010);
    }

    public ReverseHeartBeatMessage getMessage() {
        return message;
    }

    public void setMessage(ReverseHeartBeatMessage message) {
        this.message = message;
    }
}
