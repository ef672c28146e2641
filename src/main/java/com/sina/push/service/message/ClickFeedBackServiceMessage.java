/*
 * Wraps one ClickFeedBackMessage as a service message of type 1008. The constructor fixes the
 * type, and the message stays null until setMessage attaches it.
 */
package com.sina.push.service.message;

import com.sina.push.message.ClickFeedBackMessage;

/**
 * An outgoing ClickFeedBackMessage queued for the send handler.
 */
public class ClickFeedBackServiceMessage extends BaseMessage {
    private ClickFeedBackMessage message;

    public ClickFeedBackServiceMessage() {
        setType(1008);
    }

    public ClickFeedBackMessage getMessage() {
        return message;
    }

    public void setMessage(ClickFeedBackMessage message) {
        this.message = message;
    }
}
