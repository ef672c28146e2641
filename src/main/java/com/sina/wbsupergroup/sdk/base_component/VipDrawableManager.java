/*
 * Turns arrays of drawable resource ids into drawables through one shared enum instance. A single
 * id gives a plain drawable, and more ids give a frame animation at 100 ms per frame. isDiff tells
 * callers whether two id arrays differ. Cached loads share one Drawable object per id.
 */
package com.sina.wbsupergroup.sdk.base_component;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.util.SparseArray;

import com.sina.wbsupergroup.sdk.base_component.commonavartar.CountableAnimationDrawable;
import com.sina.weibo.wcfc.utils.Utils;

public enum VipDrawableManager {
    INSTANCE;

    /**
     * Read once, when INSTANCE is first initialized.
     */
    Resources resources = Utils.getContext().getResources();
    /**
     * Grows with each distinct id and is not cleared anywhere in this enum.
     */
    private SparseArray<Drawable> mDrawableCache = new SparseArray<>();

    private Drawable getDrawable(int resId, boolean allowCache) {
        Drawable result;
        if (allowCache) {
            result = mDrawableCache.get(resId);
        } else {
            result = null;
        }
        if (result == null) {
            // With allowCache false, each call loads a fresh drawable and does not store it.
            result = resources.getDrawable(resId);
            if (allowCache) {
                mDrawableCache.put(resId, result);
            }
        }
        return result;
    }

    public Drawable createDrawable(int[] resId) {
        return createDrawable(resId, true);
    }

    public boolean isDiff(int[] avatarResId, int[] avatarResId1) {
        // A null array always counts as different, even when both are null.
        if (avatarResId == null || avatarResId1 == null) {
            return true;
        }
        if (avatarResId.length != avatarResId1.length) {
            return true;
        }
        for (int i = 0; i < avatarResId.length; i++) {
            if (avatarResId[i] != avatarResId1[i]) {
                return true;
            }
        }
        return false;
    }

    public Drawable createDrawable(int[] resId, boolean allowCache) {
        // A null array throws here, and an empty one takes the animation branch with no frames.
        if (resId.length == 1){
            return getDrawable(resId[0], allowCache);
        }else {
            CountableAnimationDrawable animationDrawable = new CountableAnimationDrawable(CountableAnimationDrawable.Status.PREPARE, 3);
            for (int i : resId) {
                Drawable drawable = getDrawable(i, allowCache);
                animationDrawable.addFrame(drawable, 100);
            }
            animationDrawable.setStatus(CountableAnimationDrawable.Status.START);
            return animationDrawable;
        }
    }
}
