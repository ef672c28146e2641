/*
 * Converts OAuth values to and from JSON text through GsonUtils, the same way OAuthTypeConverter
 * handles OAuth2.
 */
package com.sina.weibo.wcff.account.datasource;

import androidx.room.TypeConverter;

import com.sina.weibo.wcfc.utils.GsonUtils;
import com.sina.weibo.wcff.model.OAuth;

public class OAuthTypeConverter2 {
    @TypeConverter
    public static String fromOAuth(OAuth bean) {
        return GsonUtils.toJson(bean);
    }

    @TypeConverter
    public static OAuth toOAuth(String jsonStr) {
        return GsonUtils.fromJson(jsonStr, OAuth.class);
    }
}
