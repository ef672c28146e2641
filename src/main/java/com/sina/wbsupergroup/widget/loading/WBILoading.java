/*
 * Animatable loading indicator that takes a drawable resource, a divide count and an animation
 * duration.
 */
package com.sina.wbsupergroup.widget.loading;

import android.graphics.drawable.Animatable;

import androidx.annotation.DrawableRes;

public interface WBILoading extends Animatable {
    void setLoadingDrawable(@DrawableRes int resId);

    void setDivideCount(int count);

    void setDuration(int duration);
}
