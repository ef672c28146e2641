/*
 * Holds a cell style as read from JSON through its Gson field names and turns the raw values into
 * view-ready ones. The serialized public fields keep the input form. The transient fields hold the
 * parsed color int, the Gravity bit mask and the px margin and padding arrays, filled lazily by
 * the getters or eagerly by the setters. Margin and padding arrive either as dp int arrays or as
 * bracketed strings; the String setters null the array field so the getters then return the
 * string-parsed result. BaseCellView.updateByStyle reads getBgColorInt and getPadding to apply it.
 */
package com.sina.wbsupergroup.foundation.view.cellview;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringDef;

import com.google.gson.annotations.SerializedName;
import com.sina.weibo.wcfc.common.gson.ExtraJSONObject;
import com.sina.weibo.wcfc.utils.SizeUtils;

import java.io.Serializable;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.Arrays;

/**
 * desc：定制通用样式。
 */
public class Style implements Serializable {

  private static final long serialVersionUID = 5600072626861562620L;

  /**
   * 占位默认值，用于统一标记哪些值是没有值。
   */
  public static final int DEFAULT_INT = Integer.MIN_VALUE;
  /**
   * Float.MIN_VALUE is the smallest positive float, not the most negative one; aspectRatio uses
   * the same value as its unset default.
   */
  public static final float DEFAULT_FLOAT = Float.MIN_VALUE;

  /**
   * 默认背景色：透明
   */
  public static final int DEFAULT_BG_COLOR = 0;

  public static final int VALUE_VALID = 1;
  /**
   * Zero is both "no gravity" and the int default Java serialization gives transient fields, so a
   * deserialized Style starts with its caches unset.
   */
  public static final int VALUE_NONE = 0;

  /**
   * 背景色
   */
  @SerializedName("bgColor")
  public String bgColor;

  /**
   * 背景图片地址
   */
  @SerializedName("bgImgUrl")
  public String bgImgUrl;

  /**
   * 对齐方式 同 FrameLayout 类似多个值用 | 分隔
   * left
   * right
   * top
   * bottom
   * center
   * center_horizontal
   * center_vertical
   */
  @SerializedName("gravity")
  public String gravity;

  /**
   * 外边距，单位 dp
   * 本地使用 marginInner
   */
  @SerializedName("margin")
  public int[] margin;

  /**
   * 内边距，单位 dp
   * 本地使用 paddingInner
   */
  @SerializedName("padding")
  public int[] padding;

  /**
   * 此项为了给外接每个节点个拓展空间使用
   * 或者完成一些临时功能
   */
  @SerializedName("extras")
  @Nullable
  public ExtraJSONObject extras;

  // 以下为内部使用
  // 设置的一些值会被转换成以下值

  /**
   * 转换成内部的 bgColorInt。
   */
  private transient int bgColorInt = DEFAULT_BG_COLOR;

  /**
   * 本地使用的 gravity 值, @see #gravity
   */
  private transient int gravityInt = VALUE_NONE;
  /**
   * 本地使用的 margin 值，已由 dp 转换为 px
   * |左       |上      |右        |下
   * |leftM    |topM    |rightM    |bottomM  |
   *
   * @see SizeUtils
   */
  private transient int[] marginInner = null;
  /**
   * 本地使用的 padding 值，已由 dp 转换为 px
   * |左       |上      |右        |下
   * |leftP    |topP    |rightP    |bottomP  |
   */
  private transient int[] paddingInner = null;
  /**
   * 宽度 正常值 + 负数
   */
  @SerializedName("width")
  public int width = ViewGroup.LayoutParams.MATCH_PARENT;

  /**
   * 高度 正常值 + 负数
   */
  @SerializedName("height")
  public int height = ViewGroup.LayoutParams.WRAP_CONTENT;

  /**
   * 宽高比
   */
  @SerializedName("aspectRatio")
  public float aspectRatio = Float.MIN_VALUE;

  /**
   * 左边距
   */
  public static final int MARGIN_LEFT_INDEX = 0;
  /**
   * 上边距
   */
  public static final int MARGIN_TOP_INDEX = 1;
  /**
   * 右边距
   */
  public static final int MARGIN_RIGHT_INDEX = 2;
  /**
   * 下边距
   */
  public static final int MARGIN_BOTTOM_INDEX = 3;
  /**
   * Tokens accepted in the gravity string, matched case-insensitively by parseGravity.
   */
  public static final String GRAVITY_LEFT = "left";
  public static final String GRAVITY_RIGHT = "right";
  public static final String GRAVITY_TOP = "top";
  public static final String GRAVITY_BOTTOM = "bottom";
  public static final String GRAVITY_CENTER = "center";
  public static final String GRAVITY_CENTER_HORIZONTAL = "center_horizontal";
  public static final String GRAVITY_CENTER_VERTICAL = "center_vertical";

  /**
   * Source-only annotation that limits annotated Strings to these tokens for lint checks; it has
   * no runtime effect.
   */
  @StringDef({GRAVITY_CENTER, GRAVITY_BOTTOM, GRAVITY_LEFT, GRAVITY_RIGHT, GRAVITY_TOP,
      GRAVITY_CENTER_HORIZONTAL, GRAVITY_CENTER_VERTICAL})

  @Retention(RetentionPolicy.SOURCE)
  public @interface Gravities {
  }

  /**
   * Converts each dp entry of org to px in des and zero-fills slots past org's length. An org
   * longer than four entries leaves des untouched.
   */
  public static void format4Value(@NonNull int[] org, int[] des) {
    if (org.length > 4) {
      return;
    }

    if (des == null) {
      des = new int[]{0, 0, 0, 0};
    }

    for (int i = 0; i < des.length; i++) {
      if (i < org.length) {
        des[i] = SizeUtils.dp2px(org[i]);
      } else {
        des[i] = 0;
      }
    }
  }

  public static int parseGravity(String gravitiesStr) {
    if (TextUtils.isEmpty(gravitiesStr)) {
      return VALUE_NONE;
    }

    // Only the whole string is trimmed, not each token, so "left | top" yields "left " and " top",
    // which match nothing.
    String[] split = gravitiesStr.trim().split("\\|");

    int gravityInt = VALUE_NONE;

    // Unknown tokens are ignored and known ones are ORed together, e.g. "left|center_vertical"
    // gives Gravity.LEFT | Gravity.CENTER_VERTICAL.
    for (String gravity : split) {
      if (TextUtils.isEmpty(gravity)) {
        continue;
      }
      if (GRAVITY_LEFT.equalsIgnoreCase(gravity)) {
        gravityInt = getDefaultGravity(gravityInt, Gravity.LEFT);
      } else if (GRAVITY_RIGHT.equalsIgnoreCase(gravity)) {
        gravityInt = getDefaultGravity(gravityInt, Gravity.RIGHT);
      } else if (GRAVITY_TOP.equalsIgnoreCase(gravity)) {
        gravityInt = getDefaultGravity(gravityInt, Gravity.TOP);
      } else if (GRAVITY_BOTTOM.equalsIgnoreCase(gravity)) {
        gravityInt = getDefaultGravity(gravityInt, Gravity.BOTTOM);
      } else if (GRAVITY_CENTER.equalsIgnoreCase(gravity)) {
        gravityInt = getDefaultGravity(gravityInt, Gravity.CENTER);
      } else if (GRAVITY_CENTER_HORIZONTAL.equalsIgnoreCase(gravity)) {
        gravityInt = getDefaultGravity(gravityInt, Gravity.CENTER_HORIZONTAL);
      } else if (GRAVITY_CENTER_VERTICAL.equalsIgnoreCase(gravity)) {
        gravityInt = getDefaultGravity(gravityInt, Gravity.CENTER_VERTICAL);
      }
    }

    return gravityInt;
  }

  /**
   * @return 解析后的背景色，未设置或解析失败时为 0
   */
  public int getBgColorInt() {
    // Zero marks an unparsed color, so a color that parses to 0 (transparent) is parsed again on
    // every call.
    if (bgColorInt != DEFAULT_BG_COLOR) {
      return bgColorInt;
    }
    if (!TextUtils.isEmpty(bgColor)) {
      bgColorInt = parseColor(bgColor);
    }
    return bgColorInt;
  }

  public int getGravityInt() {
    if (gravityInt != VALUE_NONE) {
      return gravityInt;
    }

    // Parses on first use and caches; a string with no recognised token stays VALUE_NONE and is
    // reparsed on each call.
    return gravityInt = parseGravity(gravity);
  }

  @Nullable
  public int[] getMargin() {
    // A non-empty dp array takes precedence and is reconverted on every call. Otherwise the result
    // is whatever the String setter stored, or null.
    if (margin == null || margin.length == 0) {
      return marginInner;
    }
    setMargin(margin);
    return marginInner;
  }

  @Nullable
  public int[] getPadding() {
    if (padding == null || padding.length == 0) {
      return paddingInner;
    }
    setPadding(padding);
    return paddingInner;
  }

  public void setBgColor(String bgColor) {
    this.bgColor = bgColor;
    bgColorInt = parseColor(this.bgColor);
  }

  /**
   * 放入每隔 View 之间的间隔
   *
   * @param margin 格式为 [0,0,0,0] , 单位 dp
   */
  public void setMargin(@Nullable String margin) {
    if (TextUtils.isEmpty(margin)) {
      return;
    }
    if (this.marginInner == null) {
      this.marginInner = new int[]{0, 0, 0, 0};
    }
    // Clearing the array stops getMargin from overwriting the string-parsed values.
    this.margin = null;
    try {
      // Drops the first and last characters (the brackets) and splits on commas. A one-character
      // input makes substring throw, which lands in the catch below.
      String[] split = margin
          .trim()
          .substring(1, margin.trim().length() - 1)
          .split(",");

      int length = split.length;
      if (split.length > 4) {
        length = 4;
      }

      for (int i = 0; i < length; i++) {
        String s = split[i];
        try {
          if (!TextUtils.isEmpty(s)) {
            // Quotes are stripped so entries like "\"8\"" parse. An empty entry keeps the slot's
            // previous value, and a non-numeric entry becomes 0.
            this.marginInner[i] = SizeUtils.dp2px(Float.parseFloat(s.trim().replace("\"", "")));
          }
        } catch (NumberFormatException e) {
          this.marginInner[i] = 0;
        }
      }

      // Slots past the last given entry copy it, so "[8]" yields four equal margins and "[4,8]"
      // yields 4, 8, 8, 8 (in px).
      Arrays.fill(this.marginInner, length, this.marginInner.length, this.marginInner[length - 1]);
    } catch (Exception e) {
      Arrays.fill(this.marginInner, 0);
    }
  }

  public void setPadding(@Nullable String padding) {
    if (TextUtils.isEmpty(padding)) {
      return;
    }
    if (this.paddingInner == null) {
      this.paddingInner = new int[]{0, 0, 0, 0};
    }
    // Mirrors setMargin(String): clears the array field, parses up to four dp values and repeats
    // the last one into the remaining slots.
    this.padding = null;
    try {
      String[] split = padding
          .trim()
          .substring(1, padding.trim().length() - 1)
          .split(",");

      int length = split.length;
      if (split.length > 4) {
        length = 4;
      }

      for (int i = 0; i < length; i++) {
        String s = split[i];
        try {
          if (!TextUtils.isEmpty(s)) {
            this.paddingInner[i] = SizeUtils.dp2px(Float.parseFloat(s.trim().replace("\"", "")));
          }
        } catch (NumberFormatException e) {
          this.paddingInner[i] = 0;
        }
      }

      Arrays.fill(this.paddingInner, length, this.paddingInner.length,
          this.paddingInner[length - 1]);
    } catch (Exception e) {
      Arrays.fill(this.paddingInner, 0);
    }
  }

  /**
   * 将 dp 值转换为 px 存入 marginInner，负值按 0 处理
   */
  private void setMargin(@NonNull int[] org) {
    if (org.length > 4) {
      return;
    }
    if (marginInner == null) {
      marginInner = new int[]{0, 0, 0, 0};
    }

    for (int i = 0; i < marginInner.length; i++) {
      // Negative or missing entries become 0 px. setPadding(int[]) below converts negatives as
      // given.
      if (i < org.length && org[i] >= 0) {
        marginInner[i] = SizeUtils.dp2px(org[i]);
      } else {
        marginInner[i] = 0;
      }
    }
  }

  /**
   * 将 dp 值转换为 px 存入 paddingInner
   */
  public void setPadding(@NonNull int[] org) {
    if (org.length > 4) {
      return;
    }

    if (paddingInner == null) {
      paddingInner = new int[]{0, 0, 0, 0};
    }

    for (int i = 0; i < paddingInner.length; i++) {
      if (i < org.length) {
        paddingInner[i] = SizeUtils.dp2px(org[i]);
      } else {
        paddingInner[i] = 0;
      }
    }
  }

  private static int getDefaultGravity(int gravityInt, int gravity) {
    // Equivalent to a plain OR because VALUE_NONE is 0; the first match is simply assigned.
    if (gravityInt != VALUE_NONE) {
      gravityInt |= gravity;
    } else {
      gravityInt = gravity;
    }
    return gravityInt;
  }

  /**
   * @param strColor 颜色字符串，如 #RRGGBB 或 #AARRGGBB
   * @return 颜色值，解析失败时返回 0
   */
  public static int parseColor(String strColor) {
    try {
      // Color.parseColor accepts forms such as #RRGGBB, #AARRGGBB and named colors. Any failure,
      // including null input, returns 0, the same as "no background".
      return Color.parseColor(strColor);
    } catch (Exception e) {
      return DEFAULT_BG_COLOR;
    }
  }
}
