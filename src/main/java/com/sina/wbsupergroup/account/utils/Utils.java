/*
 * Small account helpers. They map a user's type to an account-type number, check by package name
 * whether QQ or WeChat is installed, and tell whether a dialing area code is other than 86.
 */
package com.sina.wbsupergroup.account.utils;

import android.content.Context;
import android.text.TextUtils;

import com.sina.weibo.wcff.account.model.User;

public class Utils {
    /**
     * A null user or empty uid gives 0. User type 0 gives 2, type 1 gives 1, and any other type
     * also gives 0.
     */
    public static int getAccountType(User user) {
        if (isValidUser(user)) {
            switch (user.getUserType()) {
                case 0:
                    return 2;
                case 1:
                    return 1;
            }
        }

        return 0;
    }

    private static boolean isValidUser(User user) {
        if (user == null)
            return false;

        return !TextUtils.isEmpty(user.getUid());
    }

    public static boolean isInstallQQWEICHAT(Context mContext) {
        boolean isInstalledQQ = com.sina.weibo.wcfc.utils.Utils.isAppInstalled(mContext, "com.tencent.mobileqq");
        boolean isInstalledWechat = com.sina.weibo.wcfc.utils.Utils.isAppInstalled(mContext, "com.tencent.mm");
        return isInstalledQQ || isInstalledWechat;
    }

    public static boolean isOverseaAreaCode(String areaCode) {
        // "0086" and "86" both count as domestic, and null or empty is not overseas; "852" returns
        // true.
        return !TextUtils.isEmpty(areaCode) && !areaCode.equals("0086") && !areaCode.equals("86");
    }
}
