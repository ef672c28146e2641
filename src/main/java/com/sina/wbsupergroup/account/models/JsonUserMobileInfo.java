/*
 * Holds the parsed answer of the bound-phone lookup, which GsonResultParser fills from the
 * response's errno and mobile fields.
 */
package com.sina.wbsupergroup.account.models;

import com.sina.weibo.wcff.network.base.GsonResultParser;
import com.sina.weibo.wcff.network.parser.Parser;

import java.io.Serializable;

/** The phone number bound to an account (/2/account/mobile_get); errno 0 means found. */
@Parser(GsonResultParser.class)
public class JsonUserMobileInfo implements Serializable {
    private static final long serialVersionUID = 1L;
    private int errno;
    /**
     * The number as the server sends it; read it only after checking errno.
     */
    private String mobile;

    public int getErrno() {
        return errno;
    }

    public void setErrno(int errno) {
        this.errno = errno;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }
}
