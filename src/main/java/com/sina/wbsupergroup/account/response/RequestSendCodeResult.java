/*
 * Holds the outcome of a code-sending request: the sendsms, isPasswd and hasSendSms flags and the
 * cfrom, msg and number strings. Every field is private and is reached only through plain getters
 * and setters, and no parsing method is defined here.
 */
package com.sina.wbsupergroup.account.response;

import androidx.annotation.Keep;

import com.sina.weibo.wcff.network.base.GsonResultParser;
import com.sina.weibo.wcff.network.parser.Parser;

import java.io.Serializable;

@Parser(GsonResultParser.class)
@Keep
public class RequestSendCodeResult implements Serializable, Cloneable {

    private boolean sendsms;

    private boolean isPasswd;

    /**
     * Starts false and changes only through setHasSendSms.
     */
    private boolean hasSendSms = false;

    private String cfrom;

    private String msg;

    private String number;

    /**
     * Lists every field except hasSendSms, and null strings print as "null".
     */
    @Override
    public String toString() {
        return "[msg:" + msg + " sendsms:" + sendsms + " isPasswd:" + isPasswd + " cfrom:"
                + cfrom + " number:" + number + "]";
    }

    public String getCfrom() {
        return cfrom;
    }

    public String getMsg() {
        return msg;
    }

    public String getNumber() {
        return number;
    }

    public boolean isHasSendSms() {
        return hasSendSms;
    }

    public boolean isPasswd() {
        return isPasswd;
    }

    public boolean isSendsms() {
        return sendsms;
    }

    public void setCfrom(String cfrom) {
        this.cfrom = cfrom;
    }
    public void setHasSendSms(boolean hasSendSms) {
        this.hasSendSms = hasSendSms;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public void setPasswd(boolean passwd) {
        this.isPasswd = passwd;
    }

    public void setSendsms(boolean sendsms) {
        this.sendsms = sendsms;
    }


}
