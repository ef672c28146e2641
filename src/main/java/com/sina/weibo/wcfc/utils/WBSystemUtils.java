package com.sina.weibo.wcfc.utils;

import android.content.Context;

public final class WBSystemUtils {
    private WBSystemUtils() {
    }

    public static int getStatusBarHeight(Context context) {
        return DisplayUtils.getStatusBarHeight(context);
    }
}
