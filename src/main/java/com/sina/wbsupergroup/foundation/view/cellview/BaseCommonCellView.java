/*
 * Gives a cell view a one-time background highlight. shimmerBg installs a two-layer
 * TransitionDrawable that first shows the shimmer drawable and, after a 1000 ms delay, crossfades
 * over 500 ms to the cell's normal background.
 */
package com.sina.wbsupergroup.foundation.view.cellview;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * 处理和视觉效果有关的功能
 */
public class BaseCommonCellView extends BaseCellView implements IPokeView {
  public BaseCommonCellView(@NonNull Context context) {
    super(context);
  }

  public BaseCommonCellView(@NonNull Context context, @Nullable AttributeSet attrs) {
    super(context, attrs);
  }

  public BaseCommonCellView(@NonNull Context context, @Nullable AttributeSet attrs,
                            int defStyleAttr) {
    super(context, attrs, defStyleAttr);
  }

  @Override
  public void shimmerBg(Drawable shimmerBgColor, Drawable defaultBgColor) {
    if (shimmerBgColor == null) {
      return;
    }

    Drawable bgDrawable = getBackground();

    if (bgDrawable != null) {
      // A background that is already a TransitionDrawable counts as a shimmer in progress, so the
      // call returns instead of nesting one transition inside another.
      if (bgDrawable instanceof TransitionDrawable) {
        return;
      }

      if (bgDrawable instanceof ColorDrawable) {
        ColorDrawable colorDrawable = (ColorDrawable) bgDrawable;
        // A fully transparent color would leave nothing to fade to. Without a default it is turned
        // white in place on the current drawable; otherwise defaultBgColor becomes the fade
        // target.
        if (colorDrawable.getColor() == getResources().getColor(android.R.color.transparent)) {
          if (defaultBgColor == null) {
            colorDrawable.setColor(getResources().getColor(android.R.color.white));
          } else {
            bgDrawable = defaultBgColor;
          }

        }
      }

    } else {
      // With no background at all, defaultBgColor is the target, falling back to plain white.
      bgDrawable = defaultBgColor;
      if (bgDrawable == null) {
        bgDrawable = new ColorDrawable(getResources().getColor(android.R.color.white));
      }
    }


    final TransitionDrawable shimmerBg =
        new TransitionDrawable(new Drawable[]{shimmerBgColor, bgDrawable});

    setBackgroundDrawable(shimmerBg);
    // Layer 0 (shimmer) shows at once, and startTransition moves to layer 1. The
    // TransitionDrawable remains the background afterwards, which makes later calls no-ops.
    postDelayed(new Runnable() {
      @Override
      public void run() {
        shimmerBg.startTransition(500);
      }
    }, 1000);
  }
}
