/*
 * Wraps one HeartBeatMessage in a BaseMessage whose type the constructor fixes at 1007; getMessage
 * returns null until setMessage stores a message.
 */
package com.sina.push.service.message;

import com.sina.push.message.HeartBeatMessage;

/**
 * An outgoing HeartBeatMessage queued for the send handler.
 */
public class HeartBeatServiceMessage extends BaseMessage {
    private HeartBeatMessage message;

    public HeartBeatServiceMessage() {
        setType(1007);
    }

    public HeartBeatMessage getMessage() {
        return message;
    }

    public void setMessage(HeartBeatMessage message) {
        this.message = message;
    }
}
