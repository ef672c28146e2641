/*
 * Holds a button's Gson-mapped action, icons, texts and color strings for normal and clicked
 * states, and turns each color string into a color int on demand. Each color getter works the same
 * way. A transient int starts at Integer.MIN_VALUE as an unset marker and caches the parsed
 * result, so ColorUtils parses a string once as long as the parse gives a different value. Neither
 * Java serialization nor Gson handles these transient caches, so only the string fields carry the
 * colors.
 */
package com.sina.wbsupergroup.foundation.items.models;

import android.text.TextUtils;

import androidx.annotation.ColorInt;
import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;
import com.sina.wbsupergroup.foundation.operation.actions.CommonAction;
import com.sina.wbsupergroup.foundation.operation.interfaces.IActionProvider;
import com.sina.weibo.wcfc.utils.ColorUtils;

import java.io.Serializable;

@Keep
public class ButtonItem implements IActionProvider, Serializable {

    public static final int STATE_ON = 1;
    public static final int STATE_OFF = 0;

    private static final long serialVersionUID = 924184553784240875L;

    @SerializedName("action")
    public CommonAction action;

    @SerializedName("needLoading")
    public int needLoading;

    @SerializedName("reversible")
    public int reversible;

    @SerializedName("icon")
    public String icon;

    @SerializedName("iconClicked")
    public String iconClicked;

    @SerializedName("text")
    public String text;

    @SerializedName("textClicked")
    public String textClicked;

    @SerializedName("textColor")
    public String textColor;

    /**
     * Integer.MIN_VALUE means not yet parsed. The getter also returns it when textColor is empty
     * or when the parse gives back that same value, so callers must check for it before using the
     * result as a color.
     */
    private transient int textColorInt = Integer.MIN_VALUE;

    @SerializedName("strokeColor")
    public String strokeColor;

    private transient int strokeColorInt = Integer.MIN_VALUE;

    @SerializedName("strokeClickedColor")
    public String strokeClickedColor;

    private transient int strokeClickedColorInt = Integer.MIN_VALUE;

    @SerializedName("textClickedColor")
    public String textClickedColor;

    private transient int textClickedColorInt = Integer.MIN_VALUE;

    @SerializedName("bgColor")
    public String bgColor;

    private transient int bgColorInt = Integer.MIN_VALUE;

    @SerializedName("bgClickedColor")
    public String bgClickedColor;

    private transient int bgClickedColorInt = Integer.MIN_VALUE;

    @Override
    public CommonAction provideAction() {
        return action;
    }


    /**
     * Example: with a non-empty textColor, the first call parses and stores the int and later
     * calls return it at once. With null or empty textColor, nothing is parsed and every call
     * returns Integer.MIN_VALUE.
     */
    @ColorInt
    public int getTextColorInt() {
        if (textColorInt != Integer.MIN_VALUE) {
            return textColorInt;
        }

        if (!TextUtils.isEmpty(textColor)) {
            textColorInt = ColorUtils.parseColor(textColor, Integer.MIN_VALUE);
        }

        return textColorInt;
    }

    /**
     * Same cache-then-parse steps as getTextColorInt, applied to strokeColor.
     */
    @ColorInt
    public int getStrokeColorInt() {
        if (strokeColorInt != Integer.MIN_VALUE) {
            return strokeColorInt;
        }

        if (!TextUtils.isEmpty(strokeColor)) {
            strokeColorInt = ColorUtils.parseColor(strokeColor, Integer.MIN_VALUE);
        }

        return strokeColorInt;
    }

    /**
     * Same cache-then-parse steps as getTextColorInt, applied to strokeClickedColor.
     */
    @ColorInt
    public int getStrokeClickedColorInt() {
        if (strokeClickedColorInt != Integer.MIN_VALUE) {
            return strokeClickedColorInt;
        }

        if (!TextUtils.isEmpty(strokeClickedColor)) {
            strokeClickedColorInt = ColorUtils.parseColor(strokeClickedColor, Integer.MIN_VALUE);
        }

        return strokeClickedColorInt;
    }

    /**
     * Same cache-then-parse steps as getTextColorInt, applied to textClickedColor.
     */
    @ColorInt
    public int getTextClickedColorInt() {
        if (textClickedColorInt != Integer.MIN_VALUE) {
            return textClickedColorInt;
        }

        if (!TextUtils.isEmpty(textClickedColor)) {
            textClickedColorInt = ColorUtils.parseColor(textClickedColor, Integer.MIN_VALUE);
        }

        return textClickedColorInt;
    }

    /**
     * Same cache-then-parse steps as getTextColorInt, applied to bgColor.
     */
    @ColorInt
    public int getBgColorInt() {
        if (bgColorInt != Integer.MIN_VALUE) {
            return bgColorInt;
        }

        if (!TextUtils.isEmpty(bgColor)) {
            bgColorInt = ColorUtils.parseColor(bgColor, Integer.MIN_VALUE);
        }

        return bgColorInt;
    }

    /**
     * Same cache-then-parse steps as getTextColorInt, applied to bgClickedColor.
     */
    @ColorInt
    public int getBgClickedColorInt() {
        if (bgClickedColorInt != Integer.MIN_VALUE) {
            return bgClickedColorInt;
        }

        if (!TextUtils.isEmpty(bgClickedColor)) {
            bgClickedColorInt = ColorUtils.parseColor(bgClickedColor, Integer.MIN_VALUE);
        }

        return bgClickedColorInt;
    }
}
