/*
 * Resolves drawables, colours, colour lists and pixel sizes from resource ids through one lazily
 * created shared instance. The instance is bound to the application context when one exists. The
 * no-argument getInstance uses Utils.getContext(). The first context passed in builds the
 * instance, and later contexts are ignored.
 */
package com.sina.wbsupergroup.foundation.theme;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;

import com.sina.weibo.wcfc.utils.Utils;

/**
 * Hands out the app's drawables, colours and sizes by resource id. There is one skin, the app's
 * own resources.
 */
public class Theme {

    private static volatile Theme sInstance;

    private final Context mContext;

    private Theme(Context context) {
        // Holding the application context keeps the shared instance from holding on to an
        // Activity.
        mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static Theme getInstance(Context context) {
        // Double-checked locking: the volatile field lets the unlocked check see a fully built
        // instance, and the second check inside the lock stops two threads from each creating one.
        if (sInstance == null) {
            synchronized (Theme.class) {
                if (sInstance == null) {
                    sInstance = new Theme(context);
                }
            }
        }
        return sInstance;
    }

    public static Theme getInstance() {
        return getInstance(Utils.getContext());
    }

    public Drawable getDrawableFromIdentifier(int resId) {
        return ContextCompat.getDrawable(mContext, resId);
    }

    public int getColorFromIdentifier(int resId) {
        return ContextCompat.getColor(mContext, resId);
    }

    public ColorStateList getColorStateListFromIdentifier(int resId) {
        return ContextCompat.getColorStateList(mContext, resId);
    }

    public int getDimensionPixelSizeFromIdentifier(int resId) {
        return mContext.getResources().getDimensionPixelSize(resId);
    }
}
