/*
 * Wraps an error reply of the push server. The errno and errmsg pair is kept whole in ErrMessage
 * and also joined into the exception's message.
 */
package com.sina.push.exception;

/**
 * An error reply of the push http api, carrying the server's errno and message.
 */
public class PushApiException extends PushException {
    private final ErrMessage errMessage;

    public PushApiException(ErrMessage errMessage) {
        // The message reads errno, a colon, then errmsg, e.g. "5:bad sign". A null errMessage
        // throws NullPointerException here.
        super(errMessage.getErrno() + ":" + errMessage.getErrmsg());
        this.errMessage = errMessage;
    }

    public ErrMessage getErrMessage() {
        return errMessage;
    }

    /**
     * Plain holder; either field may be null, which then shows as "null" in the message.
     */
    public static class ErrMessage {
        private final String errno;
        private final String errmsg;

        public ErrMessage(String errno, String errmsg) {
            this.errno = errno;
            this.errmsg = errmsg;
        }

        public String getErrno() {
            return errno;
        }

        public String getErrmsg() {
            return errmsg;
        }
    }
}
