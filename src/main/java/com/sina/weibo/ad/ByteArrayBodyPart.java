/*
 * Wraps a byte array as a binary multipart body part with a fixed octet-stream content type, 8bit
 * encoding, and no file name or disposition. A null array behaves as an empty one, giving size 0
 * and an empty stream.
 */
package com.sina.weibo.ad;

import java.io.ByteArrayInputStream;
import java.io.InputStream;

public class ByteArrayBodyPart implements BodyPart {
    public byte[] data;

    public ByteArrayBodyPart(byte[] data) {
        this.data = data;
    }

    @Override
    public long getSize() {
        return data != null ? data.length : 0;
    }

    @Override
    public String getEncoding() {
        return "8bit";
    }

    @Override
    public InputStream getInputStream() {
        return new ByteArrayInputStream(data != null ? data : new byte[0]);
    }

    @Override
    public String getFileName() {
        return null;
    }

    @Override
    public String getDisposition() {
        return null;
    }

    @Override
    public String getContentType() {
        return "application/octet-stream";
    }
}
