/*
 * Writes debug-level messages under MediaHelper's tag, and only while MediaHelper's debug switch
 * is on.
 */
package com.sina.weibo.mediautils.util;

import android.util.Log;

import com.sina.weibo.mediautils.MediaHelper;

public class LogUtils {

    public static void log(String msg) {
        if (MediaHelper.isDebug()) {
            Log.d(MediaHelper.getTag(), msg);
        }
    }

}
