package com.sina.push.message;

import android.content.Context;

import com.sina.push.socket.BinaryMessage;

/**
 * Opens the handshake (type 0) with the protocol version and the app's package. The gateway
 * answers with type 2 (version, encrypt mode, compress mode) or type 1 (not compatible).
 */
public class VersionMessage {
    public static final int PROTOCOL_VERSION = 1;

    @Override
    public String toString() {
        return "VersionMessage [version=" + PROTOCOL_VERSION + "]";
    }

    public BinaryMessage toBinaryMessage(Context context) {
        BinaryMessage.MessageBuilder msg = new BinaryMessage.MessageBuilder((byte) 0, (byte) 0, (byte) 0);
        msg.putInt(PROTOCOL_VERSION, 4).putString(context.getPackageName());
        return msg.build();
    }
}
