/*
 * Reads the small font dimension in pixels once and caches it in a static field shared by all
 * callers. Later calls return the cached value without reading the context.
 */
package com.sina.wbsupergroup.sdk;

import android.content.Context;
import android.content.res.Resources;

import com.sina.wbsupergroup.foundation.R;

public class FontSizeSettingActivity {

    private static int CURRENT_FONTSIZE = -1;

    public static int getCurrentFontsize(Context context) {
        // A non-positive value, either the initial -1 or a zero dimension, forces a fresh resource
        // read.
        if (CURRENT_FONTSIZE > 0) {
            return CURRENT_FONTSIZE;
        }
        Resources resources = context.getResources();
        CURRENT_FONTSIZE = resources.getDimensionPixelSize(R.dimen.font_size_small);
        return CURRENT_FONTSIZE;
    }

}
