/*
 * Represents one push-protocol frame: a variable-length size prefix, then three single header
 * bytes, then the payload. MessageBuilder writes the three header bytes and any fields into a
 * buffer. Its build() puts a LengthCodec prefix for that whole body in front. SocketManager parses
 * received frames with the public three-argument constructor. In the prefix, the top two bits of
 * the first byte give the prefix length minus one, and the remaining bits form a big-endian value,
 * so 100 is encoded as 0x40 0x64.
 */
package com.sina.push.socket;

import com.sina.push.utils.LogUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

public final class BinaryMessage {
    /**
     * Each of the three header bytes between the prefix and the payload is one byte wide;
     * getBodyOffset and payloadLength are computed from these three.
     */
    private final int reserved1 = 1;
    private final int reserved2 = 1;
    private final int reserved3 = 1;
    /**
     * Holds the whole frame, prefix included; getBody, getTail and getType read from it, and
     * SocketManager writes encrypted or decrypted payload back into this same array.
     */
    private byte[] data;
    private int sizeLength;
    private int dataLength;
    /**
     * Counts the bytes after the prefix and the three header bytes; both constructors derive it
     * from the array length.
     */
    private int payloadLength = 0;

    /**
     * Decodes the prefix big-endian, masking the first byte to its low 6 bits to drop the length
     * tag; e.g. 0x40 0x64 with sizeLength 2 gives (0x00 << 8) | 0x64 = 100.
     */
    public int getSizeValue() {
        int result = 0;
        for (int i = 0; i < this.sizeLength; ++i) {
            int temp;
            if (i == 0) {
                temp = this.data[i] & 0x3F;
            } else {
                temp = this.data[i] & 0xFF;
            }

            temp <<= (this.sizeLength - 1 - i) * 8;
            result |= temp;
        }

        return result;
    }

    /**
     * Copies the same byte range as getBody: the payload after the three header bytes.
     */
    public byte[] getTail() {
        byte[] data = this.data;
        int start = data.length - this.payloadLength;
        // In both constructors start works out to sizeLength + 3, so this null branch is reached
        // only when sizeLength is below 1.
        if (start < 4) {
            return null;
        }
        byte[] result = new byte[this.payloadLength];
        System.arraycopy(data, start, result, 0, this.payloadLength);
        return result;
    }

    /**
     * Returns a copy, so a caller that changes the payload must write it back into data, as
     * SocketManager's encrypt and decrypt steps do.
     */
    public byte[] getBody() {
        int len = this.payloadLength;
        int start = getBodyOffset();
        byte[] buffer = new byte[len];
        System.arraycopy(this.data, start, buffer, 0, len);
        return buffer;
    }


    // data 以长度前缀开头，sizeLength 为前缀的字节数
    private BinaryMessage(int sizeLength, byte[] data) {
        // Used by build(), where data is prefix plus body, so dataLength equals the value encoded
        // in the prefix.
        this.data = data;
        this.sizeLength = sizeLength;
        this.dataLength = data.length - this.sizeLength;
        this.payloadLength = this.dataLength - reserved1 - reserved2 - reserved3;
    }


    /**
     * Used when parsing received bytes. bodyLength is kept as dataLength, but payloadLength is
     * taken from the array length, so any trailing bytes in data would be counted as payload.
     */
    public BinaryMessage(byte[] data, int sizeLength, int bodyLength) {
        this.data = data;
        this.sizeLength = sizeLength;
        this.dataLength = bodyLength;
        this.payloadLength = this.data.length - this.sizeLength - reserved1 - reserved2 - reserved3;
    }

    public int getType() {
        // Reads the byte at sizeLength + 1, the second of the three header bytes; it lies before
        // the body offset, so payload encryption leaves it readable.
        return this.data[this.sizeLength + reserved1];
    }

    public int getBodyOffset() {
        return this.sizeLength + reserved1 + reserved2 + reserved3;
    }

    public byte[] getData() {
        return data;
    }

    public static class LengthCodec {
        /**
         * Picks the smallest prefix and ORs its tag into the top two bits: up to 0x3f gives one
         * byte, up to 0x3fff two bytes tagged 01, up to 0x3fffff three bytes tagged 10, otherwise
         * four bytes tagged 11; e.g. 300 (0x12C) becomes 0x412C, written as 0x41 0x2C.
         */
        public static byte[] encodeLength(int length) {
            int intlen;
            if (length > 0x3fffff) {
                length = length | 0xc0000000;
                intlen = 4;
            } else if (length > 0x3fff) {
                length = length | 0x800000;
                intlen = 3;
            } else if (length > 0x3f) {
                length = length | 0x4000;
                intlen = 2;
            } else {
                intlen = 1;
            }
            byte[] data = new byte[intlen];

            // Writes big-endian: the last byte holds the lowest 8 bits.
            for (int i = intlen - 1; i >= 0; --i) {
                data[i] = (byte) ((length >> (intlen - 1 - i) * 8) & 0xFF);
            }

            return data;
        }

        /**
         * Writes the low size bytes of value big-endian; higher bytes are dropped when size is
         * below 4, e.g. encodeInt(0x1234, 1) gives 0x34.
         */
        public static byte[] encodeInt(int value, int size) {
            byte[] data = new byte[size];

            for (int i = size - 1; i >= 0; --i) {
                data[i] = (byte) ((value >> (size - 1 - i) * 8) & 0xFF);
            }

            return data;
        }

        /**
         * Always produces 8 bytes, most significant first.
         */
        public static byte[] encodeLong(long value) {
            byte[] data = new byte[Long.SIZE / Byte.SIZE];
            for (int i = 0; i < data.length; i++) {
                int offset = (data.length - 1 - i) * 8;
                data[i] = (byte) ((value >>> offset) & (0xFF));
            }
            return data;
        }
    }

    public static class MessageBuilder {
        /**
         * Holds everything that follows the size prefix; build() reads it once and puts its length
         * in front.
         */
        private ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        /**
         * Running count of bytes written to buffer.
         */
        private int size = 0;

        /**
         * The three header bytes go first and in this order, so they sit right after the prefix
         * where getBodyOffset expects the payload to start.
         */
        public MessageBuilder(byte version, byte encryptMode, byte compressMode) {
            putVersion(version);
            putEncryptMode(encryptMode);
            putCompressMode(compressMode);
        }

        private void writeByte(byte data) {
            buffer.write(data);
            size++;
        }

        private MessageBuilder putVersion(byte version) {
            writeByte(version);
            return this;
        }

        private MessageBuilder putEncryptMode(byte encryptMode) {
            writeByte(encryptMode);
            return this;
        }

        private MessageBuilder putCompressMode(byte compressMode) {
            writeByte(compressMode);
            return this;
        }

        /**
         * size grows only when the write returns normally; a failure is only printed, and the
         * builder carries on.
         */
        private void writeBytes(byte[] datas) {
            int datalen = datas.length;
            try {
                buffer.write(datas);
                size = size + datalen;
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        public MessageBuilder putInt(int value, int size) {
            writeBytes(LengthCodec.encodeInt(value, size));
            return this;
        }

        public MessageBuilder putLong(long value) {
            writeBytes(LengthCodec.encodeLong(value));
            return this;
        }

        public MessageBuilder putString(String value) {
            // A null or empty string is written as the single byte 0, the same bytes as
            // encodeLength(0), so readers see both as a zero-length field.
            if (null == value || value.length() == 0) {
                writeByte((byte) 0);
            } else {
                // getBytes() uses the platform default charset, and the prefix counts bytes, not
                // characters.
                byte[] vdata = value.getBytes();
                writeBytes(LengthCodec.encodeLength(vdata.length));
                writeBytes(vdata);
            }
            return this;
        }

        public MessageBuilder putBytes(byte[] data) {
            // Unlike putString, null writes nothing at all, not even a zero length.
            if (data != null) {
                writeBytes(LengthCodec.encodeLength(data.length));
                writeBytes(data);
            }
            return this;
        }

        public BinaryMessage build() {
            byte[] rawData = buffer.toByteArray();
            int rawlength = rawData.length;
            // The prefix encodes only the body length, not its own size; e.g. a 3-byte body gets
            // prefix 0x03 and becomes a 4-byte frame.
            byte[] tempdata = LengthCodec.encodeLength(rawlength);
            int factlenlen = tempdata.length;
            byte[] data = new byte[factlenlen + rawlength];
            System.arraycopy(tempdata, 0, data, 0, factlenlen);
            System.arraycopy(rawData, 0, data, factlenlen, rawlength);

            try {
                buffer.close();
            } catch (IOException e) {
                LogUtil.error(e.getMessage());
            }
            return new BinaryMessage(factlenlen, data);
        }
    }

}
