/*
 * Describes one multipart part by size, transfer encoding, stream, file name and type; charset and
 * disposition default to null.
 */
package com.sina.weibo.ad;

import java.io.IOException;
import java.io.InputStream;

/**
 * One part of a multipart/form-data body.
 */
public interface BodyPart {
    long getSize();

    String getEncoding();

    InputStream getInputStream() throws IOException;

    String getFileName();

    String getContentType();

    default String getCharset() {
        return null;
    }

    default String getDisposition() {
        return null;
    }
}
