package com.sina.push.message;

import com.sina.push.socket.BinaryMessage;

/**
 * Hands the session's rc4 key to the gateway (type 3), plain or encrypted with its public key.
 */
public class Rc4KeyMessage {
    private byte[] key;

    public Rc4KeyMessage(byte[] key) {
        this.key = key;
    }

    @Override
    public String toString() {
        return "Rc4KeyMessage [length=" + (key == null ? 0 : key.length) + "]";
    }

    public BinaryMessage toBinaryMessage() {
        BinaryMessage.MessageBuilder msg = new BinaryMessage.MessageBuilder((byte) 0, (byte) 3, (byte) 0);
        msg.putBytes(key);
        return msg.build();
    }
}
