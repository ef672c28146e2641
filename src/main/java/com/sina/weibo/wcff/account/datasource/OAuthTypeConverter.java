/*
 * Converts OAuth2 values to and from JSON strings through GsonUtils so they fit a text column;
 * AccountDao_Impl calls both methods for oauth2.
 */
package com.sina.weibo.wcff.account.datasource;

import androidx.room.TypeConverter;

import com.sina.weibo.wcfc.utils.GsonUtils;
import com.sina.weibo.wcff.model.OAuth2;

public class OAuthTypeConverter {
    @TypeConverter
    public static String fromOAuth2(OAuth2 bean) {
        return GsonUtils.toJson(bean);
    }

    @TypeConverter
    public static OAuth2 toOAuth2(String jsonStr) {
        return GsonUtils.fromJson(jsonStr, OAuth2.class);
    }
}
