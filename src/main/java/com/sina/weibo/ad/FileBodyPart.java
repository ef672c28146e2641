/*
 * Serves a file from disk as a multipart part with binary encoding and the caller's content type.
 */
package com.sina.weibo.ad;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * A file sent as a multipart part under its own name.
 */
public class FileBodyPart implements BodyPart {
    public File file;
    public String contentType;

    public FileBodyPart(File file, String contentType) {
        this.file = file;
        this.contentType = contentType;
    }

    @Override
    public long getSize() {
        // File.length gives 0 for a missing file.
        return file.length();
    }

    @Override
    public String getEncoding() {
        return "binary";
    }

    @Override
    public InputStream getInputStream() throws IOException {
        // Opens a new stream per call; the caller must close it.
        return new FileInputStream(file);
    }

    @Override
    public String getFileName() {
        // Only the last path segment, no directories.
        return file.getName();
    }

    @Override
    public String getContentType() {
        return contentType;
    }
}
