/*
 * Gson-parsed response for binding a phone to a third-party account: a message, an error number
 * kept as text, a number and whether an SMS was sent. Getters and setters only; values left absent
 * in the JSON stay null or false.
 */
package com.sina.wbsupergroup.account.models;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;
import com.sina.weibo.wcff.network.base.GsonResultParser;
import com.sina.weibo.wcff.network.parser.Parser;

import java.io.Serializable;

@Parser(GsonResultParser.class)
@Keep
public class ThirdBindPhoneResult implements Serializable {

    @SerializedName("msg")
    private String msg;
    /**
     * Stored as a String, so callers compare the error number as text.
     */
    @SerializedName("errno")
    private String errno;
    @SerializedName("number")
    private String number;
    @SerializedName("sendsms")
    private boolean sendsms;

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getErrno() {
        return errno;
    }

    public void setErrno(String errno) {
        this.errno = errno;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public boolean isSendsms() {
        return sendsms;
    }

    public void setSendsms(boolean sendsms) {
        this.sendsms = sendsms;
    }
}
