/*
 * Maps a user's verification fields to an AvatarView badge level.
 */
package com.sina.wbsupergroup.foundation.items.utils;

import com.sina.wbsupergroup.foundation.items.view.AvatarView;
import com.sina.weibo.wcff.account.model.JsonUserInfo;

public class AvatarUtils {

    /**
     * Null or unverified users get LEVEL_NONE, and verified users get LEVEL_BLUE. The exception is
     * verified_type 0, where verified_type_ext 1 gives LEVEL_GOLD and any other ext gives
     * LEVEL_ORANGE; for example, verified with type 0 and ext 2 returns 2.
     */
    public static final int getLevelFromJsonUserInfo(JsonUserInfo user) {
        int level = AvatarView.LEVEL_NONE;
        boolean isVerify;
        int type, typeExt;
        if (user == null) {
            return level;
        }
        isVerify = user.verified;
        type = user.verified_type;
        typeExt = user.verified_type_ext;
        if (isVerify) {
            level = AvatarView.LEVEL_BLUE;
            if (type == 0) {
                level = (typeExt == 1) ? AvatarView.LEVEL_GOLD : AvatarView.LEVEL_ORANGE;
            }
        }
        return level;
    }
}
