/*
 * Turns CookieData into JSON text and back through GsonUtils. AccountDao_Impl uses these methods
 * when writing and reading the cookie column.
 */
package com.sina.weibo.wcff.account.datasource;

import androidx.room.TypeConverter;

import com.sina.wbsupergroup.browser.cookie.CookieData;
import com.sina.weibo.wcfc.utils.GsonUtils;

public class UserCookieTypeConverter {
    @TypeConverter
    public static String fromUserCookie(CookieData bean) {
        return GsonUtils.toJson(bean);
    }

    @TypeConverter
    public static CookieData toUserCookie(String jsonStr) {
        return GsonUtils.fromJson(jsonStr, CookieData.class);
    }
}
