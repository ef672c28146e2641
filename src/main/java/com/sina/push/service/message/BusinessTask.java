/*
 * Wraps one BusinessMessage as a service message of type 1003. The constructor fixes the type, and
 * the payload stays null until setPayload attaches it.
 */
package com.sina.push.service.message;

import com.sina.push.message.BusinessMessage;

/**
 * An outgoing BusinessMessage queued for the send handler.
 */
public class BusinessTask extends BaseMessage {
    private BusinessMessage message;

    public BusinessTask() {
        setType(1003);
    }

    public BusinessMessage getMessage() {
        return message;
    }

    public void setPayload(BusinessMessage message) {
        this.message = message;
    }
}
