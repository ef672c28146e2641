/*
 * Decodes one gateway BinaryMessage into a typed Packet chosen by its type number. parse walks the
 * body with a Reader cursor that only moves forward through fixed-width big-endian ints, an 8-byte
 * long and length-prefixed byte arrays. Each case must therefore read fields in exactly the
 * gateway's order, since one read too many or too few shifts every later field. A body shorter
 * than its fields shows up as ArrayIndexOutOfBoundsException, which parse turns into
 * PushParseException.
 */
package com.sina.push.parser;

import com.sina.push.exception.PushParseException;
import com.sina.push.response.AuthPacket;
import com.sina.push.response.ClickFeedBackPacket;
import com.sina.push.response.ControlPacket;
import com.sina.push.response.DisconnectPacket;
import com.sina.push.response.HeartBeatResponse;
import com.sina.push.response.LoginResponse;
import com.sina.push.response.LoginResponse2;
import com.sina.push.response.Packet;
import com.sina.push.response.ReverseHeartBeatResponse;
import com.sina.push.response.SmartHeartBeatResponse;
import com.sina.push.response.WesyncMsgPacket;
import com.sina.push.socket.BinaryMessage;

import java.io.UnsupportedEncodingException;

/**
 * Turns a gateway message into its packet by the message type. The body holds the fields in the
 * order the gateway writes them with BinaryMessage.MessageBuilder: strings and byte arrays behind
 * a length, ints in their fixed width, big endian. A type that is not listed gives a plain Packet.
 */
public class BinMessageParser {

    public static Packet parse(BinaryMessage message) throws PushParseException {
        // The check looks at getData, while the fields are read from getBody.
        if (message == null || message.getData() == null) {
            throw new PushParseException("empty message");
        }
        Reader in = new Reader(message.getBody());
        try {
            switch (message.getType()) {
                case 12: {
                    AuthPacket p = new AuthPacket();
                    // Auth layout: 1-byte result, aid string, 1-byte close flag, gateway ip
                    // string, 2-byte port. A port read from 2 bytes lies in 0 to 65535 and is
                    // never negative.
                    p.setResult(in.readInt(1));
                    p.setAid(in.readString());
                    p.setClose(in.readInt(1));
                    p.setGatewayIp(in.readString());
                    p.setGatewayPort(in.readInt(2));
                    return p;
                }
                case 15: {
                    LoginResponse p = new LoginResponse();
                    p.setResultCode(in.readInt(1));
                    return p;
                }
                case 17: {
                    HeartBeatResponse p = new HeartBeatResponse();
                    p.setInterval(in.readInt(2));
                    return p;
                }
                case 18: {
                    LoginResponse2 p = new LoginResponse2();
                    // The message id takes a full 8 bytes, read before the 1-byte feedback flag
                    // and the data and extra strings.
                    p.setMsgId(in.readLong());
                    p.setFeedBack(in.readInt(1));
                    p.setData(in.readString());
                    p.setExtra(in.readString());
                    return p;
                }
                case 20: {
                    DisconnectPacket p = new DisconnectPacket();
                    p.setReason(in.readInt(1));
                    p.setWaitTime(in.readInt(2));
                    // -1 (0xffff) asks for an immediate reconnect
                    p.setReconnectTime((short) in.readInt(2));
                    return p;
                }
                case 21: {
                    ControlPacket p = new ControlPacket();
                    p.setType(in.readInt(1));
                    // value fills all 4 bytes, so a set top bit makes it negative.
                    p.setValue(in.readInt(4));
                    return p;
                }
                case 23: {
                    ClickFeedBackPacket p = new ClickFeedBackPacket();
                    p.setMsgId(in.readString());
                    p.setResult(in.readInt(1));
                    return p;
                }
                case 26: {
                    WesyncMsgPacket p = new WesyncMsgPacket();
                    p.setDownData(in.readBytes());
                    p.setLogid(in.readString());
                    return p;
                }
                // This type has no body fields, so nothing is read.
                case 32:
                    return new ReverseHeartBeatResponse();
                case 35: {
                    SmartHeartBeatResponse p = new SmartHeartBeatResponse();
                    p.setInterval(in.readInt(2));
                    return p;
                }
                // Unknown types return a base Packet with a null packetType instead of failing.
                default:
                    return new Packet();
            }
        } catch (ArrayIndexOutOfBoundsException e) {
            throw new PushParseException("truncated message of type " + message.getType(), e);
        }
    }

    /**
     * Reads the body fields in order.
     */
    static class Reader {
        private final byte[] data;
        private int pos;

        Reader(byte[] data) {
            this.data = data;
        }

        /**
         * Reads size bytes, most significant first; the & 0xFF stops negative bytes from
         * sign-extending. Example: 0x01 0x2C with size 2 gives (1 << 8) | 44 = 300. A size above 4
         * would push the high bytes out of the int.
         */
        int readInt(int size) {
            int value = 0;
            for (int i = 0; i < size; i++) {
                value = (value << 8) | (data[pos++] & 0xFF);
            }
            return value;
        }

        /**
         * Same big-endian accumulation over exactly 8 bytes.
         */
        long readLong() {
            long value = 0;
            for (int i = 0; i < 8; i++) {
                value = (value << 8) | (data[pos++] & 0xFF);
            }
            return value;
        }

        /**
         * The length's first byte tells in its top two bits how many bytes the length takes.
         */
        byte[] readBytes() {
            // Example: a first byte of 0x41 has top bits 01, so the length takes 2 bytes; its low
            // six bits (1) followed by a next byte of 0x00 give length 256. Top bits 00 mean a
            // single-byte length of 0 to 63, and 11 means four bytes holding 30 bits.
            int sizeLength = ((data[pos] & 0xC0) >> 6) + 1;
            int length = data[pos++] & 0x3F;
            for (int i = 1; i < sizeLength; i++) {
                length = (length << 8) | (data[pos++] & 0xFF);
            }
            // The overlong length is checked before allocating, so it raises the same exception
            // parse maps to a PushParseException, rather than first creating an array of that
            // size.
            if (pos + length > data.length) {
                throw new ArrayIndexOutOfBoundsException(pos + length);
            }
            byte[] value = new byte[length];
            System.arraycopy(data, pos, value, 0, length);
            pos += length;
            return value;
        }

        /**
         * Decodes the length-prefixed bytes as UTF-8. The platform always supports UTF-8, so the
         * catch only satisfies the checked exception.
         */
        String readString() throws PushParseException {
            try {
                return new String(readBytes(), "UTF-8");
            } catch (UnsupportedEncodingException e) {
                throw new PushParseException(e.getMessage());
            }
        }
    }
}
