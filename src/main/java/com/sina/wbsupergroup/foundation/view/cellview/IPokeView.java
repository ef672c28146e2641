package com.sina.wbsupergroup.foundation.view.cellview;

import android.graphics.drawable.Drawable;

/**
 * desc 可做出一些效果的
 */
public interface IPokeView {

  /**
   * 闪烁背景
   *
   * @param shimmerBgColor 闪烁的颜色
   * @param defaultBgColor 默认的颜色
   */
  void shimmerBg(Drawable shimmerBgColor, Drawable defaultBgColor);
}
