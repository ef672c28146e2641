package com.sina.weibo.models;

import java.io.Serializable;

/**
 * An API error: its code, its message and, when the server asks for one, the access code to show.
 */
public class ErrorMessage implements Serializable {
    private static final String ERROR_USER_OR_PASSWORD_WRONG = "101";

    public String errno;
    public String errmsg;
    public AccessCode accessCode;

    public String getErrno() {
        return errno;
    }

    public boolean isNeedAccessCode() {
        return accessCode != null && accessCode.cpt != null && !accessCode.cpt.isEmpty();
    }

    public boolean isWrongPassword() {
        return ERROR_USER_OR_PASSWORD_WRONG.equals(errno) || "-100".equals(errno);
    }
}
