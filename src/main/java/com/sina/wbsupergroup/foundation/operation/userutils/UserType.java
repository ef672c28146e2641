package com.sina.wbsupergroup.foundation.operation.userutils;

/**
 * 用户类型.
 */

public enum UserType {
    /**
     * 不表示任何类型(普通用户)
     **/
    None,
    /**
     * 黄V
     **/
    Yellow,
    /**
     * 蓝V 政府
     **/
    Government,
    /**
     * 蓝V 企业
     **/
    Enterprise,
    /**
     * 蓝V 媒体
     **/
    Media,
    /**
     * 蓝V 校园
     **/
    School,
    /**
     * 蓝V 网站
     **/
    Website,
    /**
     * 蓝V APP
     **/
    App,
    /**
     * 蓝V 机构
     **/
    Organization,
    /**
     * 微博达人
     **/
    Daren,
    /*
     *微女郎
     */
    Vgirl
}
