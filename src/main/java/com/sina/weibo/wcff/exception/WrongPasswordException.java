/*
 * API exception that also records the uid of the account concerned, through the public targetUid
 * field or its accessors.
 */
package com.sina.weibo.wcff.exception;

public class WrongPasswordException extends APIException {

    public String targetUid;

    public WrongPasswordException(String detailMessage) {
        super(detailMessage);
    }

    public WrongPasswordException(Throwable throwable) {
        super(throwable);
    }

    public String getTargetUid() {
        return targetUid;
    }

    public void setTargetUid(String targetUid) {
        this.targetUid = targetUid;
    }
}
