/*
 * Maps raw verification fields to a UserType and picks out the blue-verified types. It also
 * defines relation codes, the first ones being bit flags.
 */
package com.sina.wbsupergroup.foundation.operation.userutils;

/**
 * 用户标签.
 */

public class UserUtils {


    public static final int RELATION_INVALID = -1;
    public static final int RELATION_NONE = 0;
    /**
     * Following and followed-by are separate bits, so mutual following is 1 | 2 = 3 and can be
     * tested with &; the black-list bit is 4.
     */
    public static final int RELATION_ATTEND_TO_UID = 1;
    public static final int RELATION_ATTENDED_BY_UID = 1 << 1;
    public static final int RELATION_ATTEND_EACHOTHER = RELATION_ATTEND_TO_UID | RELATION_ATTENDED_BY_UID;
    public static final int RELATION_UID_BLACK_LIST = 1 << 2;
    /**
     * These two are whole codes compared as values; in bits, 5 is 4 | 1 and 6 is 4 | 2.
     */
    public static final int RELATION_ATTEND_QUITELY = 5;
    public static final int RELATION_ATTEND_QUITELY_FAN = 6;

    /**
     * 获取用户类型.
     *
     * @param type  int, 认证类型, 1:蓝v
     * @param cate  int, 认证类别, 蓝v时决定具体类型, 220:达人
     * @param level int, 等级, 7:达人, 10:微女郎
     * @return the user type.
     */
    public static UserType getUserType(int type, int cate, int level) {
        // When type is 1, cate alone decides and level is ignored: 0 to 7 map in order from Yellow
        // to Organization, and any other cate gives None. For example, type 1, cate 220, level 7
        // returns None, not Daren.
        if (type == 1) {//蓝VIP
            switch (cate) {
                case 0:
                    return UserType.Yellow;
                case 1:
                    return UserType.Government;
                case 2:
                    return UserType.Enterprise;
                case 3:
                    return UserType.Media;
                case 4:
                    return UserType.School;
                case 5:
                    return UserType.Website;
                case 6:
                    return UserType.App;
                case 7:
                    return UserType.Organization;
                default:
                    return UserType.None;
            }
        } else if (level == 7
                || cate == 220) {//微博达人、专业达人
            // For any other type, level 7 or cate 220 wins before level 10 is checked, so type 0,
            // cate 220, level 10 returns Daren.
            return UserType.Daren;
        } else if (level == 10) {//微女郎
            return UserType.Vgirl;
        } else {
            return UserType.None;
        }
    }


    /**
     * 判断是否是蓝V.
     *
     * @param userType the user type.
     * @return true-蓝V ,false-非蓝V
     */
    public static boolean isBlueVip(UserType userType) {
        // Only the seven values from Government to Organization return true; Yellow, Daren and
        // Vgirl return false. A null userType throws NullPointerException at the switch.
        switch (userType) {
            case Government:
            case Enterprise:
            case Media:
            case School:
            case Website:
            case App:
            case Organization:
                return true;
            case None:
            case Yellow:
                return false;
            default:
                return false;
        }
    }
}
