/*
 * Builds a new GradientDrawable on each call, so a rounded solid background can be made in code;
 * the radius is in pixels, and the returned drawable is not shared with other callers.
 */
package com.sina.wbsupergroup.sdk.utils;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;

public class DrawableCreateUtils {
    /** A solid rectangle of color with rounded corners. */
    public static Drawable cornerDrawable(int color, float cornerRadius) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(color);
        drawable.setCornerRadius(cornerRadius);
        return drawable;
    }
}
