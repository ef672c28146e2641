/*
 * Holds the integer type codes that identify kinds of card. Most codes fall in the 1000 to 1054
 * range, and a few small codes such as 1, 31, 66 and 67 sit outside it. Every value is distinct,
 * so a code maps back to at most one name here. Each entry is a const val, so its value is inlined
 * into callers at compile time, and changing a value needs those callers rebuilt.
 */
package com.sina.wbsupergroup.card

object PageCardConst {

    /**
     * 组卡片。
     */
    const val CARD_GROUP = 1000

    /**
     * 标题+图标+副标题
     */
    const val CARD_TITLE_DESC = 1001

    /**
     * Named by its code alone, like the other CARD_10xx entries; the name adds nothing beyond the
     * value.
     */
    const val CARD_1002 = 1002

    const val CARD_TOPIC_FOLLOW = 1003

    const val CARD_PIC_SLIDE = 1004

    /**
     * 顶部筛选组。
     */
    const val CARD_FILTER = 1005

    /**
     * 隐藏组卡片。只有放在 [CARD_GROUP] 的第一个才有效。
     * 使用这个卡片列表则可以不问断，不显示这一卡片。
     */
    const val CARD_INVISIBLE = 1006

    /**
     * 图文微博
     */
    const val CARD_BLOG = 1007

    /**
     * 时间轴微博图文
     */
    const val CARD_TIMELINE_PIC = 1008

    const val CARD_TIMELINE_BLOG = 1009

    const val CARD_TIMELINE_USER_STATE = 1010

    const val CARD_SINGLE_BUTTON = 1011

    const val CARD_USER_MISSION = 1012

    /**
     * 点点关注-用户推荐
     */
    const val CARD_TOPIC_FOLLOW_RECYCLER = 1013

    /**
     * 带空状态的卡片：内容未加载。
     */
    const val CARD_EMPTY_CONTENT = 1014

    /**
     * 关注列表卡片
     */
    const val CARD_FOLLOW = 1015

    const val CARD_AIRBORNE_TITLE = 1016
    const val CARD_CONTAINER = 1017
    const val CARD_AIRBORNE = 1018
    const val CARD_AIRBORNE_CONTENT = 1019

    const val CARD_LOOP = 1020
    const val CARD_FANS_LEVEL = 1021
    const val CARD_TOP_LIST = 1022
    const val CARD_TOP_RANK = 1023
    const val CARD_PIC_TEXT = 1024
    const val CARD_FOLLOW_CONTAINER = 1025
    const val CARD_AVATAR_CONTAINER = 1026

    const val CARD_TOPIC_ITEM = 1027
    const val CARD_GALLERY_CONTAINER = 1028
    const val CARD_GALLERY_MEITU = 1029
    const val CARD_POST_PIC_MEITU = 1030

    /**
     * No constant here takes 1031, and none below takes 1035.
     */
    const val CARD_ALBUM_ITEM = 1032
    const val CARD_MULTI_ROW_COL = 1033
    const val CARD_VOTE = 1034

    // 超话的扩展
    const val CARD_SUPERGROUP_PROFILE = 1036
    // 超话的扩展
    const val CARD_LOVE_BEAN = 1037

    const val CARD_TIME_TITLE = 1038

    /**
     * This code is below the 1000 range, as are CARD_CONTACT, CARD_SEARCH and CARD_DYNAMIC_TAGS.
     */
    const val CARD_TITLE = 1

    const val CARD_CONTACT = 67

    const val CARD_1039 = 1039

    /** 发现超话 两行圆形 */
    const val CARD_1040 = 1040

    /** 发现超话 一行长条 */
    const val CARD_1041 = 1041

    /** 发现超话 频道页通用卡片 */
    const val CARD_1042 = 1042

    /** 发现超话 频道页通用卡片2 */
    const val CARD_1043 = 1043

    /** 发现超话 推荐月榜 */
    const val CARD_ALBUM_RECOMMEND = 1044

    /**
     * Declared ahead of 1045 and 1046, so the order of declarations does not follow numeric order.
     */
    const val CARD_1047 = 1047

    /**
     * 发现超话 两列视频卡片
     */
    const val CARD_VIDEO_2_COL = 1045

    /**
     * 壁纸
     */
    const val CARD_WALLPAPER = 1046

    /**
     * 合集
     */
    const val CARD_COLLECTION = 1048

    /**
     * 可循环切换卡片
     */
    const val CARD_CYCLE_PAGER = 1049

    /**
     * 超话即将上线卡片
     */
    const val CARD_1050 = 1050

    /**
     * 超话即将上线卡片
     */
    const val CARD_1051 = 1051

    /**
     * 超话即将上线卡片
     */
    const val CARD_1052 = 1052

    /**
     * 超话底部加载更多卡片
     */
    const val CARD_1053 = 1053

    /**
     * 超话页签横向滑动文本
     */
    const val CARD_1054 = 1054

    /** 跳转搜索相关ID **/
    const val CARD_SEARCH = 31

    /** 动态话题标签 **/
    const val CARD_DYNAMIC_TAGS = 66
}
