/*
 * Holds a detail type code (1 common weibo, 2 article, default 0) in a static field shared by all
 * instances.
 */
package com.sina.wbsupergroup.card.model;

public class BaseWeiboDetailModel {
    public static final int COMMONWEIBO_DETAIL = 1;
    public static final int ARTICLE_DETAIL = 2;
    private static int weiboType = 0;

    public static int getWeiboType() {
        return weiboType;
    }

    public void setWeiboType(int weiboType) {
        this.weiboType = weiboType;
    }
}
