package com.sina.gifdecoder;

/**
 * A GIF file that the decoder can't open or read (e.g. "GifError 500: Giflib open failed").
 */
public class GifIOException extends RuntimeException {
    public GifIOException(String message) {
        super(message);
    }
}
