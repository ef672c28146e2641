/*
 * Serializable header data for an airborne card: a title, a description and the user it shows.
 */
package com.sina.wbsupergroup.card.model;

import com.sina.weibo.wcff.account.model.JsonUserInfo;

import java.io.Serializable;

public class AirBorneHeader implements Serializable{
    private static final long serialVersionUID = 8540621682572083119L;
    public String title;
    public JsonUserInfo user;
    public String desc;
}
