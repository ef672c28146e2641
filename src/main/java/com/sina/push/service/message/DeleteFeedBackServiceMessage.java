/*
 * Wraps one DeleteFeedBackMessage as a service message of type 1009. The constructor fixes the
 * type, and the message stays null until setMessage attaches it.
 */
package com.sina.push.service.message;

import com.sina.push.message.DeleteFeedBackMessage;

/**
 * An outgoing DeleteFeedBackMessage queued for the send handler.
 */
public class DeleteFeedBackServiceMessage extends BaseMessage {
    private DeleteFeedBackMessage message;

    public DeleteFeedBackServiceMessage() {
        setType(1009);
    }

    public DeleteFeedBackMessage getMessage() {
        return message;
    }

    public void setMessage(DeleteFeedBackMessage message) {
        this.message = message;
    }
}
