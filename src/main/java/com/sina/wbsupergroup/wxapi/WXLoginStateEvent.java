/*
 * Holds the auth code posted on LiveDataBus under BUS_KEY after a login-state auth response.
 */
package com.sina.wbsupergroup.wxapi;

public class WXLoginStateEvent {
    public static final String BUS_KEY = "bus_key_wx_login_state";
    public String code;
}
