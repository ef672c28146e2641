package com.sina.wbsupergroup.jsbridge;

/**
 * Status codes of a bridge answer, sent to the page as "status".
 */
public enum JSBridgeStatusCode {
    STATUS_CODE_OK(100000),
    STATUS_CODE_NO_RESULT(100001),
    STATUS_CODE_MISSING_PARAMS(100002),
    STATUS_CODE_ILLEGAL_ACCESS(100003),
    STATUS_CODE_INTERNAL_ERROR(100004),
    STATUS_CODE_ACTION_NOT_FOUND(100005),
    STATUS_CODE_USER_CANCELLED(100006),
    STATUS_CODE_SERVICE_FORBIDDEN(100007);

    private final int code;

    JSBridgeStatusCode(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
