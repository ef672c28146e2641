/*
 * Lists the type codes 1 to 22 used by concrete common cells, continuing after BaseCell's
 * TYPE_SIMPLE of 0. The class adds no state or behaviour, so each subclass must still implement
 * getCellType and return one of these codes.
 */
package com.sina.wbsupergroup.foundation.models;

public abstract class CommonBaseCell extends BaseCell {
    /**
     * The codes run in order with no gaps, so a new type would take 23 to avoid clashing with an
     * existing one.
     */
    public static final int TYPE_TEXT = 1;
    public static final int TYPE_LOAD_MORE = 2;
    public static final int TYPE_USER_INFO = 3;
    public static final int TYPE_OPERATION = 4;
    public static final int TYPE_NINE_PIC = 5;
    public static final int TYPE_CAPSULE_OBJECT = 6;
    public static final int TYPE_LUXURY_OBJECT = 7;
    public static final int TYPE_VIDEO = 8;
    public static final int TYPE_USER_OPERATION = 9;
    public static final int TYPE_RANK = 10;
    public static final int TYPE_LITE_OPERATION = 11; // 两键操作
    public static final int TYPE_SEARCH = 12;
    public static final int TYPE_COMMENT_OPERATION = 13; // 三键操作
    public static final int TYPE_ENTRANCE = 14; // 入口
    public static final int TYPE_RECOMMEND = 15; // 推荐关注 大v
    public static final int TYPE_PIC = 16;
    public static final int TYPE_STORY = 17; //故事
    public static final int TYPE_USER_INTERACT = 18; // 用户交互 推荐关注
    public static final int TYPE_IMAGE_TEXT = 19; // 图片+文字
    public static final int TYPE_EXPAND_TEXT = 20; // 头像+文字
    public static final int TYPE_FEED_IMAGE = 21;
    public static final int TYPE_TAG = 22; // 友链 话题
}
