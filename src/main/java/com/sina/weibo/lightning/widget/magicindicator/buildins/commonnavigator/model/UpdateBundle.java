/*
 * Carries the unread-dot state for one title: a dot type, plus the text shown for the text type.
 */
package com.sina.weibo.lightning.widget.magicindicator.buildins.commonnavigator.model;

public class UpdateBundle {

    //未读类型0：无 1：红点 2：数字
    public static final int DOT_TYPE_NONE = 0;
    public static final int DOT_TYPE_SIMPLE = 1;
    public static final int DOT_TYPE_TEXT = 2;

    public int dotType;

    public String dotValue;

}
