package com.sina.weibo.mediautilsmediacodec.format;

/**
 * Exception thrown to indicate that given {@link MediaFormatStrategy} was not able to
 * produce target format for some reason.
 */
public class OutputFormatUnavailableException extends RuntimeException {

    /**
     * Constructs new {@code OutputFormatUnavailableException}.
     *
     * @param message detailed message.
     */
    public OutputFormatUnavailableException(String message) {
        // Extends RuntimeException, so methods can throw it undeclared and callers are not forced
        // to catch it.
        super(message);
    }
}
