package com.sina.wbsupergroup.sdk.utils;

import android.view.View;

public class ViewUtils {
    /** padding holds left, top, right and bottom; a shorter array leaves the view as it is. */
    public static void setPadding(View view, int[] padding) {
        if (view == null || padding == null || padding.length < 4) {
            return;
        }
        view.setPadding(padding[0], padding[1], padding[2], padding[3]);
    }
}
