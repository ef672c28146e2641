package com.sina.wbsupergroup.account.models;

import java.io.Serializable;

/** One phone bound to a protected account: its number as shown and the code that names it. */
public class Phone implements Serializable {
    private static final long serialVersionUID = 1L;
    private final String phone;
    private final String code;

    public Phone(String phone, String code) {
        this.phone = phone;
        this.code = code;
    }

    public String getPhone() {
        return phone;
    }

    public String getCode() {
        return code;
    }
}
