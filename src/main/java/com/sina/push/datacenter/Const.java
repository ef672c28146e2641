/*
 * Builds the content-provider authority and the three content URIs for the push identifiers.
 * get_Authority picks one of four authority prefixes by matching the running app's package name
 * against three known packages, then appends an integer read from the app's meta-data under
 * KEY_META_APPID. Each get_URI_* method calls it again and adds a fixed path. The KEY_* and
 * TABLENAME_* strings are shared names for stored values and tables.
 */
package com.sina.push.datacenter;

import android.content.Context;
import android.net.Uri;

import com.sina.push.utils.PushUtils;

public class Const {
    public static final int CODE_GDID = 1;
    public static final int CODE_GX_GDID = 2;
    public static final int CODE_APPID = 3;

    public static final String KEY_GDID = "gdid"; // GDID的key
    public static final String KEY_GX_GDID = "gx_gdid"; // GXGDID的key
    public static final String KEY_APPID = "appid"; // Appid的key
    public static final String KEY_META_APPID = "sinapush_appid";
    public static final String KEY_MSGID = "msgid";

    public static final String TABLENAME_PREFERENCE = "sinapush_preference";
    public static final String TABLENAME_PUSHDATA = "pushdata";

    private static final String PACKAGENAME_G3 = "com.sina.weibog3";
    private static final String PACKAGENAME_LITE = "com.sina.weibolite";
    private static final String PACKAGENAME_MINI = "com.sina.weibomini";

    public static String get_Authority(Context context) {
        String RawAuthority = "";

        // Only exact package-name matches pick a specific prefix; every other package gets the
        // generic prefix in the else branch.
        if (PACKAGENAME_G3.equals(context.getPackageName())) {
            RawAuthority = "com.sina.push.g3.pushprovider.";
        } else if (PACKAGENAME_LITE.equals(context.getPackageName())) {
            RawAuthority = "com.sina.push.lite.pushprovider.";
        } else if (PACKAGENAME_MINI.equals(context.getPackageName())) {
            RawAuthority = "com.sina.push.mini.pushprovider.";
        } else {
            RawAuthority = "com.sina.push.pushprovider.";
        }

        try {
            RawAuthority = RawAuthority
                    + PushUtils.MetaDataReader.getIntMetaData(context, KEY_META_APPID);
        } catch (Exception e) {
            RawAuthority = "";
            e.printStackTrace();
        }
        return RawAuthority;
    }

    /**
     * Each URI getter recomputes the authority from the Context on every call rather than caching
     * it, so a failed meta-data read affects only that call.
     */
    public static Uri get_URI_APPID(Context context) {
        String Authority = "content://" + get_Authority(context) + "/push/appid";
        Uri URI_APPID = Uri.parse(Authority);
        return URI_APPID;
    }

    public static Uri get_URI_GDID(Context context) {
        String Authority = "content://" + get_Authority(context) + "/push/gdid";
        Uri URI_GDID = Uri.parse(Authority);
        return URI_GDID;
    }

    public static Uri get_URI_GX_GDID(Context context) {
        String Authority = "content://" + get_Authority(context) + "/push/gx_gdid";
        Uri URI_GX_GDID = Uri.parse(Authority);
        return URI_GX_GDID;
    }
}
