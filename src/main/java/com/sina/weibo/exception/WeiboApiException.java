package com.sina.weibo.exception;

import android.text.TextUtils;

import com.sina.weibo.models.AccessCode;
import com.sina.weibo.models.ErrorMessage;

/**
 * WeiboApiException抛出接口操作的异常
 */
public class WeiboApiException extends WeiboHttpResultException {
    private static final long serialVersionUID = -5143101071713313135L;
    private String errno;
    private ErrorMessage mErrMessage;

    public ErrorMessage getErrMessage() {
        return mErrMessage;
    }

    public WeiboApiException() {
        super();
    }

    /**
     * errMessage must be non-null, because its fields build the message.
     */
    public WeiboApiException(ErrorMessage errMessage) {
        super("Error Code:" + errMessage.errno + ",Reason:" + errMessage.errmsg);
        this.mErrMessage = errMessage;
    }

    /**
     * Construct the error from the <code>cause</code>.
     *
     * @param cause
     *            the Throwable that caused this exception to be thrown
     */
    public WeiboApiException(Throwable cause) {
        super(cause);
    }

    /**
     * Construct the error from the <code>message</code> and the
     * <code>cause</code>.
     *
     * @param message
     *            the Error message
     * @param cause
     *            the Throwable that caused this exception to be thrown
     */
    public WeiboApiException(String message, Throwable cause) {
        super(message, cause);
    }

    /**
     * Construct the error from the error <code>message</code> and the
     * error <code>code</code>.
     *
     * @param message
     *            the Error message
     * @param code
     *            the error code
     */
    public WeiboApiException(String message, String code) {
        super(message);
        errno = code;
    }

    /**
     * Returns null unless the error message asks for an access code.
     */
    public AccessCode getAccessCode() {
        if (isNeedAccessCode()) {
            return mErrMessage.accessCode;
        }
        return null;
    }

    /**
     * A code passed to the constructor wins over the one in the error message. The result is an
     * empty string, never null, when neither is set.
     */
    public String getErrno() {
        if (!TextUtils.isEmpty(errno)) {
            return errno;
        } else if (mErrMessage != null && mErrMessage.errno != null) {
            return mErrMessage.errno;
        }
        return "";
    }

    /**
     * Both flag checks return false when the exception was built without an ErrorMessage.
     */
    public boolean isNeedAccessCode() {
        if (mErrMessage != null) {
            return mErrMessage.isNeedAccessCode();
        }
        return false;
    }

    public boolean isWrongPassword() {
        if (mErrMessage != null) {
            return mErrMessage.isWrongPassword();
        }
        return false;
    }

}
