/*
 * The status bar height is forwarded to DisplayUtils. The real height comes from the default
 * display's real size, which WindowManager writes into a fresh Point; y is the height returned.
 */
package com.sina.weibo.wcfc.utils;

import android.content.Context;
import android.graphics.Point;
import android.view.WindowManager;

public final class WBSystemUtils {
    private WBSystemUtils() {
    }

    public static int getStatusBarHeight(Context context) {
        return DisplayUtils.getStatusBarHeight(context);
    }

    /** The display's full height in pixels, system bars included. */
    public static int getRealScreenHeight(Context context) {
        Point size = new Point();
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getRealSize(size);
        return size.y;
    }
}
