package com.sina.weibo.ad;

/**
 * The account a request is made for.
 */
public class UserInfo {
    public String uid;
    public String gsid;
}
