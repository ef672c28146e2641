/*
 * A text/plain body part backed by a string and encoded with its charset, which is UTF-8 unless
 * another is passed. getInputStream and getSize both go through encodeContent, so the stream
 * length matches the reported size when the charset is supported.
 */
package com.sina.weibo.ad;

import android.text.TextUtils;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;

public class StringBodyPart implements BodyPart {
    public String content;
    public String charset;

    public StringBodyPart(String content) {
        this(content, "UTF-8");
    }

    public StringBodyPart(String content, String charset) {
        this.content = content;
        this.charset = charset;
    }

    @Override
    public String getCharset() {
        // An empty or null charset becomes null, which makes encodeContent use the platform
        // default.
        if (!TextUtils.isEmpty(charset)) {
            return charset;
        } else {
            return null;
        }
    }

    @Override
    public String getFileName() {
        return null;
    }

    @Override
    public String getContentType() {
        return "text/plain";
    }

    @Override
    public String getEncoding() {
        return "8bit";
    }

    @Override
    public InputStream getInputStream() throws UnsupportedEncodingException {
        return new ByteArrayInputStream(encodeContent());
    }

    private byte[] encodeContent() throws UnsupportedEncodingException {
        String cs = getCharset();
        // Requires non-null content; getSize checks for null or empty first, but getInputStream
        // does not.
        return cs != null ? content.getBytes(cs) : content.getBytes();
    }

    @Override
    public long getSize() {
        if (!TextUtils.isEmpty(content)) {
            // This is the encoded byte count of content, and 0 for null or empty content.
            try {
                return encodeContent().length;
            } catch (UnsupportedEncodingException e) {
                // With an unsupported charset the size falls back to the character count, which
                // differs from the byte count for multi-byte text.
                return content.length();
            }
        } else {
            return 0L;
        }
    }
}
