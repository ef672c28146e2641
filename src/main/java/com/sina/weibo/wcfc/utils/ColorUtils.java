/*
 * Turns color strings into ARGB ints without throwing, and exposes the widget library's themed
 * button, gradient, main and link colors as ints. The parse methods catch any exception from
 * Color.parseColor, including the ones raised for null or malformed input, and return 0 or a value
 * the caller supplies. The result 0 is also fully transparent black, so the one-argument form
 * cannot tell a failure apart from a parsed "#00000000". Each getter reads one color resource
 * through the context returned by Utils.getContext().
 */
package com.sina.weibo.wcfc.utils;

import android.graphics.Color;

import com.sina.weibo.widget.R;

/**
 * 颜色工具类
 */
@Deprecated
public class ColorUtils {

    /**
     * 安全地解析一个颜色字符串为整数
     *
     * 如果解析失败，以0表示
     */
    public static int parseColor(String colorString) {
        try {
            // Color.parseColor accepts forms such as "#RRGGBB", "#AARRGGBB" and some color names;
            // any other string, or null, throws and ends in the catch.
            return Color.parseColor(colorString);
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * 安全地解析一个颜色字符串为整数
     *
     * 如果解析失败，使用默认值替代
     */
    public static int parseColor(String colorString, int defaultValue) {
        try {
            // Callers that need to detect failure can pass a default value that no valid color
            // string would produce.
            return Color.parseColor(colorString);
        } catch (Exception e) {
            return defaultValue;
        }
    }

    /**
     * Resources.getColor(int) resolves the color for the current resource configuration without a
     * theme, so these getters return resource values only and never values from theme attributes.
     */
    public static int getBorderBtnStrokeColor() {
        return Utils.getContext().getResources().getColor(R.color.common_button_border_bg_stroke_color);
    }

    public static int getBtnDefaultBgDisableColor() {
        return Utils.getContext().getResources().getColor(R.color.common_button_default_bg_color_disable);
    }

    public static int getBtnDefaultBgHighlightColor() {
        return Utils.getContext().getResources().getColor(R.color.common_button_default_bg_color_highlight);
    }

    public static int getBtnDefaultBgNormalColor() {
        return Utils.getContext().getResources().getColor(R.color.common_button_default_bg_color_normal);
    }

    public static int getBtnDefaultDisableTextColor() {
        return Utils.getContext().getResources().getColor(R.color.common_button_default_text_color_disable);
    }

    public static int getBtnDefaultTextColor() {
        return Utils.getContext().getResources().getColor(R.color.common_button_default_text_color);
    }

    /**
     * Read together with getGradientStartColor as the two ends of one gradient.
     */
    public static int getGradientEndColor() {
        return Utils.getContext().getResources().getColor(R.color.gradient_end_color);
    }

    public static int getGradientStartColor() {
        return Utils.getContext().getResources().getColor(R.color.gradient_start_color);
    }

    public static int getMainButtonDisableTextColor() {
        return Utils.getContext().getResources().getColor(R.color.main_content_button_text_disable_color);
    }

    public static int getMainButtonTextColor() {
        return Utils.getContext().getResources().getColor(R.color.main_content_button_text_color);
    }

    public static int getMainColor() {
        return Utils.getContext().getResources().getColor(R.color.main_color);
    }

    public static int getMainLinkTextColor() {
        return Utils.getContext().getResources().getColor(R.color.main_link_text_color);
    }

    public static int getWhiteBtnBgHighlightColor() {
        return Utils.getContext().getResources().getColor(R.color.common_button_white_bg_color_highlight);
    }

    public static int getWhiteBtnBgNormalColor() {
        return Utils.getContext().getResources().getColor(R.color.common_button_white_bg_color_normal);
    }

    public static int getWhiteBtnTextColor() {
        return Utils.getContext().getResources().getColor(R.color.common_button_white_text_color);
    }

}
