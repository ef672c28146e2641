/*
 * Wraps one UploadMessage as a service message of type 1006. The constructor fixes the type, and
 * the payload stays null until setPayload attaches it.
 */
package com.sina.push.service.message;

import com.sina.push.message.UploadMessage;

/**
 * An outgoing UploadMessage queued for the send handler.
 */
public class BusinessServiceMessage extends BaseMessage {
    private UploadMessage message;

    public BusinessServiceMessage() {
        setType(1006);
    }

    public UploadMessage getMessage() {
        return message;
    }

    public void setPayload(UploadMessage message) {
        this.message = message;
    }
}
