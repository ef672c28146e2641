package com.sina.push.message;

import com.sina.push.socket.BinaryMessage;
import com.sina.push.socket.SocketManager;

/**
 * Answers a control command (type 24): the command type, the value asked for and the result, 0
 * when it was stored.
 */
public class SetLoggableMessage {
    private int type;
    private int status;
    private int result;

    public SetLoggableMessage(int type, int status, int result) {
        this.type = type;
        this.status = status;
        this.result = result;
    }

    @Override
    public String toString() {
        return "SetLoggableMessage [type=" + type + ", status=" + status + ", result=" + result + "]";
    }

    public BinaryMessage toPacket() {
        BinaryMessage.MessageBuilder msg = new BinaryMessage.MessageBuilder((byte) SocketManager.cipherFlag,
                (byte) 24, (byte) SocketManager.sessionFlag++);
        msg.putInt(type, 1).putInt(status, 1).putInt(result, 1);
        return msg.build();
    }
}
