/*
 * Holds the code and message of a failed authorisation. Its only output is toString.
 */
package com.sina.wbsupergroup.foundation.account.quickauth.module;

/**
 * Why an authorisation through the Weibo app failed.
 */
public class WbConnectErrorMessage {
    private final String errorCode;
    private final String errorMessage;

    public WbConnectErrorMessage(String errorCode, String errorMessage) {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }

    @Override
    public String toString() {
        // Joins the code and message with a colon, for example "not_installed: Weibo is not
        // installed".
        return errorCode + ": " + errorMessage;
    }
}
