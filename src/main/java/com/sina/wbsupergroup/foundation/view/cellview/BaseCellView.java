package com.sina.wbsupergroup.foundation.view.cellview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.AttrRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.sina.weibo.wcff.WeiboContext;

/**
 * Cell container with static padding and margin helpers. Padding and margin arrays are always
 * ordered left, top, right, bottom.
 */
public class BaseCellView extends FrameLayout {
  public static final int[] zero4int = {0, 0, 0, 0};

  public BaseCellView(@NonNull Context context) {
    super(context);
  }

  public BaseCellView(@NonNull Context context, @Nullable AttributeSet attrs) {
    super(context, attrs);
  }

  public BaseCellView(@NonNull Context context, @Nullable AttributeSet attrs,
                      @AttrRes int defStyleAttr) {
    super(context, attrs, defStyleAttr);
  }

  /**
   * Returns false for a null view or an array that isn't exactly 4 long, so callers never apply
   * it. Otherwise true if any side differs from the current padding.
   */
  public static boolean paddingChanged(View view, int[] padding) {
    if (view == null) {
      return false;
    }
    if (padding == null || padding.length != 4) {
      return false;
    }
    return view.getPaddingLeft() != padding[0] || view.getPaddingTop() != padding[1]
        || view.getPaddingRight() != padding[2] || view.getPaddingBottom() != padding[3];
  }

  /**
   * Does nothing in this class.
   */
  public void attachDirectlyContext(WeiboContext weiboContext) {

  }

  /**
   * 设置 padding
   */
  public void setPadding(int[] padding) {
    // Only a 4-element array that differs from the current padding is applied. Null or wrongly
    // sized arrays are ignored.
    if (paddingChanged(this, padding)) {
      setPadding(padding[0], padding[1], padding[2], padding[3]);
    }
  }

  /**
   * 根据 Style 配置 自身样式，子类可自己实现其他的
   * 默认为实现了背景色
   *
   * @param style Style 配置
   */
  public void updateByStyle(Style style) {
    if (style != null) {
      setBackgroundColor(style.getBgColorInt());
      // Style.getPadding returns 4 values already converted to px, so they are passed straight
      // through.
      if (style.getPadding() != null)
        setPadding(style.getPadding()[0], style.getPadding()[1], style.getPadding()[2],
            style.getPadding()[3]);
    } else {
      // 当 style 为空时，取消背景
      setBackgroundColor(0);
    }
  }

  /**
   * set margin for give view
   *
   * @param view   view
   * @param margin 4 element value
   * @return true if the margins were applied.
   */
  public static boolean setMargins(View view, int[] margin) {
    if (margin != null && margin.length == 4) {
      return setMargins(view, margin[0], margin[1], margin[2], margin[3]);
    }
    return false;
  }

  /**
   * set margin for give view
   *
   * @param view   view
   * @param left   margin layout left value
   * @param top    margin layout top value
   * @param right  margin layout right value
   * @param bottom margin layout bottom value
   * @return true if the margins were applied.
   */
  public static boolean setMargins(View view, int left, int top, int right, int bottom) {
    // Returns false and changes nothing for a null view.
    if (view == null) {
      return false;
    }

    ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
    if (layoutParams == null) {
      // A view without layout params gets new ones that fill the width and wrap the height.
      layoutParams = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    } else {
      if (!(layoutParams instanceof ViewGroup.MarginLayoutParams)) {
        // Params that can't carry margins are left untouched, and the call reports false.
        return false;
      }
    }

    ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) layoutParams;
    mlp.setMargins(left, top, right, bottom);
    // Setting the params back lets the view pick up the changed margins.
    view.setLayoutParams(mlp);

    return true;
  }

}
