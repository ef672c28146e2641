/*
 * Classifies a user from the four verification fields of an IVipInterface into a UserVipType, then
 * answers which badge family that type belongs to. For blue types, getUserVipType also stores the
 * extended type value as the level on the shared enum constant. getAvatarVDrawableId relies on
 * that order: it classifies first, then asks the returned constant for its icon ids.
 */
package com.sina.wbsupergroup.sdk.base_component.commonavartar;

import com.sina.weibo.wcff.account.model.IVipInterface;

public class UserVipUtils {

    /**
     * get avatarV Drawable Id, or null when the user is no vip
     */
    public static int[] getAvatarVDrawableId(IVipInterface iVipInterface){
        UserVipType vipType = getUserVipType(iVipInterface);
        // None becomes null here, so callers never receive None's -1 placeholder array.
        if (vipType == UserVipType.None) {
            return null;
        }
        return vipType.getIconIds();
    }

    /**
     * get UserVipType by vip
     * @return UserVipType
     */
    public static UserVipType getUserVipType(IVipInterface vip) {
        if (vip == null) {
            return UserVipType.None;
        }

        // All four fields are read before branching, even though each branch uses only some of
        // them.
        int verifiedForVip = vip.getVerifiedForVip();
        int verifiedTypeForVip = vip.getVerifiedTypeForVip();
        int levelForVip = vip.getLevelForVip();
        int verifiedTypeExtForVip = vip.getVerifiedTypeExtForVip();

        UserVipType vipType;
        // A verified user (flag equal to 1) gets a yellow or blue type. Any other flag value leads
        // to the Daren, Vgirl or None checks.
        if (1 == verifiedForVip) {
            if (verifiedTypeForVip == 0) {
                // Type 0 is the yellow family: extended value 1 gives Golden, and any other value,
                // including 0, gives Yellow.
                switch (verifiedTypeExtForVip) {
                    case 0:
                        vipType = UserVipType.Yellow;
                        break;
                    case 1:
                        vipType = UserVipType.Golden;
                        break;
                    default:
                        vipType = UserVipType.Yellow;
                        break;
                }
            }else {
                // Types 1 to 7 map to the seven blue types; any other verified type gives None.
                switch (verifiedTypeForVip) {
                    case 1:
                        vipType = UserVipType.Government;
                        break;
                    case 2:
                        vipType = UserVipType.Enterprise;
                        break;
                    case 3:
                        vipType = UserVipType.Media;
                        break;
                    case 4:
                        vipType = UserVipType.School;
                        break;
                    case 5:
                        vipType = UserVipType.Website;
                        break;
                    case 6:
                        vipType = UserVipType.App;
                        break;
                    case 7:
                        vipType = UserVipType.Organization;
                        break;
                    default:
                        vipType = UserVipType.None;
                }
                // Writes the extended value into the shared constant, which is what drives the
                // level icon. For example, type 2 with extended value 4 yields Enterprise with
                // vipLevel 4. The default case writes it onto None as well. Yellow and Golden
                // never have their level set here.
                vipType.vipLevel = verifiedTypeExtForVip;
            }
        }else {
            // Level 7 or verified type 220 is tested before level 10. A user with level 10 and
            // type 220 is therefore classified as Daren, not Vgirl.
            if (7 == levelForVip || 220 == verifiedTypeForVip) {
                vipType = UserVipType.Daren;
            }else if (10 == levelForVip){
                vipType = UserVipType.Vgirl;
            }else {
                vipType = UserVipType.None;
            }
        }
        return vipType;
    }

    /**
     * Switching on a null enum reference throws NullPointerException, so each of these predicates
     * needs a non-null type.
     */
    public static boolean isYellowVip(UserVipType type){
        switch (type) {
            case Yellow:
            case Golden:
                return true;
        }
        return false;
    }

    /**
     * True for exactly the seven types produced by verified types 1 through 7.
     */
    public static boolean isBlueVip(UserVipType type){
        switch (type) {
            case Government:
            case Enterprise:
            case Media:
            case School:
            case Website:
            case App:
            case Organization:
                return true;
        }
        return false;
    }

    public static boolean isNoneVip(UserVipType type){
        switch (type) {
            case None:
                return true;
        }
        return false;
    }

    public static boolean isDarenlVip(UserVipType type){
        switch (type) {
            case Daren:
                return true;
        }
        return false;
    }

    public static boolean isVgirlVip(UserVipType type){
        switch (type) {
            case Vgirl:
                return true;
        }
        return false;
    }
}
