/*
 * Wraps one SmartHeartBeatMessage in a BaseMessage whose type the constructor fixes at 1011;
 * getMessage returns null until setMessage stores a message.
 */
package com.sina.push.service.message;

import com.sina.push.message.SmartHeartBeatMessage;

/**
 * An outgoing SmartHeartBeatMessage queued for the send handler.
 */
public class SmartHeartBeatServiceMessage extends BaseMessage {
    private SmartHeartBeatMessage message;

    public SmartHeartBeatServiceMessage() {
        setType(1011);
    }

    public SmartHeartBeatMessage getMessage() {
        return message;
    }

    public void setMessage(SmartHeartBeatMessage message) {
        this.message = message;
    }
}
