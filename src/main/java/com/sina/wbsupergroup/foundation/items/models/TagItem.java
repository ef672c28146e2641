/*
 * Gson-mapped tag with an icon, an appended icon, an icon size, text with a size and a max width,
 * three color strings and an action. Each color getter parses its string through ColorUtils and
 * caches the int in a transient field, with Integer.MIN_VALUE marking not yet parsed. Callers get
 * that same value back when the string is empty or its parse yields it.
 */
package com.sina.wbsupergroup.foundation.items.models;

import android.text.TextUtils;

import androidx.annotation.ColorInt;

import com.google.gson.annotations.SerializedName;
import com.sina.wbsupergroup.foundation.operation.actions.CommonAction;
import com.sina.wbsupergroup.foundation.operation.interfaces.IActionProvider;
import com.sina.weibo.wcfc.utils.ColorUtils;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.Serializable;

public class TagItem implements IActionProvider, Serializable {

    private static final long serialVersionUID = 6989223323268854366L;

    @SerializedName("icon")
    public String icon;

    @SerializedName("iconAppend")
    public String iconAppend;

    @SerializedName("iconWidth")
    public int iconWidth;

    @SerializedName("iconHeight")
    public int iconHeight;

    @SerializedName("text")
    public String text;

    @SerializedName("textSize")
    public int textSize;

    @SerializedName("textMaxWidth")
    public int textMaxWidth;

    @SerializedName("textColor")
    public String textColor;

    private transient int textColorInt = Integer.MIN_VALUE;

    @SerializedName("strokeColor")
    public String strokeColor;

    private transient int strokeColorInt = Integer.MIN_VALUE;

    @SerializedName("bgColor")
    public String bgColor;

    private transient int bgColorInt = Integer.MIN_VALUE;

    @SerializedName("action")
    public CommonAction action;

    /**
     * Example: a non-empty textColor is parsed on the first call, and the cached int is returned
     * from then on.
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
     * Java deserialization does not run field initializers, so the transient caches would come
     * back as 0. Since 0 is not the unset marker, the getters would return it as a color without
     * parsing. Resetting the caches to Integer.MIN_VALUE makes the getters parse the restored
     * strings again.
     */
    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        in.defaultReadObject();
        textColorInt = Integer.MIN_VALUE;
        strokeColorInt = Integer.MIN_VALUE;
        bgColorInt = Integer.MIN_VALUE;
    }

    @Override
    public CommonAction provideAction() {
        return action;
    }
}
