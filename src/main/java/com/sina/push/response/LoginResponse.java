package com.sina.push.response;

/**
 * The gateway's reply to a login; result code 0 means logged in.
 */
public class LoginResponse extends Packet {
    private int resultCode;

    public int getResultCode() {
        return resultCode;
    }

    public void setResultCode(int resultCode) {
        this.resultCode = resultCode;
    }

    @Override
    public String toString() {
        return "LoginResponse [result=" + resultCode + "]";
    }
}
