/*
 * Holds one display state of a common button: a state code, a style code, a title, icon URLs and
 * colour strings. It is filled either by Gson through the SerializedName keys or by
 * initFromJsonObject, which reads the same keys. The NORMAL, LOADING and DISABLE constants name
 * state codes, and the STYLE_ constants name style codes. The transient isTransIcon flag is never
 * parsed; it only switches getIconUrl between the plain and the transparent icon.
 */
package com.sina.wbsupergroup.foundation.widget.commonbutton.model;

import com.google.gson.annotations.SerializedName;
import com.sina.weibo.wcff.model.JsonDataObject;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * 通用按钮按钮信息
 */

public class ButtonStateModel extends JsonDataObject implements Serializable
{
    // 按钮的正常状态
    public static final int NORMAL = 0;
    // 加载状态
    public static final int LOADING = 1;
    // 按钮置灰状态
    public static final int DISABLE = 2;

    // 默认样式
    public static final int STYLE_DEFAULT = 0;
    // 白色
    public static final int STYLE_WHITE = 1;
    // 垂直样式
    public static final int STYLE_VERTICAL = 2;
    // icon + text 类型
    public static final int STYLE_ICON = 3;
    // 迷你类型
    public static final int STYLE_MINI = 4;
    // 开团 结束样式
    public static final int STYLE_OUT_DECIDE = 5;
    // 深色主题的 STYLE_DEFAULT
    public static final int STYLE_ANTI_DEFAULT = 6;
    // 透明样式
    public static final int STYLE_TRANS = 7;
    // 深色主题的蹲点页
    public static final int STYLE_SQUAT = 8;

    // 默认值
    public static final int STYLE_NONE = -1;

    // 状态
    @SerializedName("btn_state")
    private int state;

    // 样式
    @SerializedName("btn_style")
    private int style;

    // 按钮标题
    @SerializedName("title")
    private String title;
    // icon的url
    @SerializedName("icon")
    private String icon;
    // 透明icon
    @SerializedName("trans_icon")
    private String transIcon;

    // icon 反显
    @SerializedName("icon_h")
    private String iconH;
    // 透明icon 反显
    @SerializedName("trans_icon_h")
    private String transIconH;

    // 标题的文字颜色
    @SerializedName("title_color")
    private String titleColor;
    // 背景色
    @SerializedName("bg_color")
    private String bgColor;
    // 边框色
    @SerializedName("border_color")
    private String borderColor;

    // 默认为false，为true时getIconUrl返回透明icon
    private transient boolean isTransIcon = false;

    public ButtonStateModel(JSONObject json)
    {
        super(json);
    }

    /**
     * No fallback between the two fields: with the flag set, an empty transIcon is returned as is
     * rather than replaced by icon.
     */
    public String getIconUrl()
    {
        if (isTransIcon)
        {
            return transIcon;
        }
        else
        {
            return icon;
        }
    }

    @Override
    public JsonDataObject initFromJsonObject(JSONObject obj)
    {
        // A missing btn_state reads as 0, which is NORMAL.
        state = obj.optInt("btn_state");
        // A missing btn_style reads as STYLE_NONE (-1), so an absent style is not mistaken for
        // STYLE_DEFAULT (0).
        style = obj.optInt("btn_style", STYLE_NONE);
        // optString yields "" for missing keys, so after this method the string fields are empty
        // rather than null when their keys are absent.
        title = obj.optString("title");
        icon = obj.optString("icon");
        transIcon = obj.optString("trans_icon");
        iconH = obj.optString("icon_h");
        transIconH = obj.optString("trans_icon_h");
        titleColor = obj.optString("title_color");
        bgColor = obj.optString("bg_color");
        borderColor = obj.optString("border_color");
        // isTransIcon is not touched here and keeps whatever value it had before parsing.
        return this;
    }

    public ButtonStateModel()
    {

    }

    public ButtonStateModel(String jsonString)
    {
        super(jsonString);
    }

    public String getBgColor()
    {
        return bgColor;
    }

    public String getBorderColor()
    {
        return borderColor;
    }

    /**
     * Returns the raw field whatever isTransIcon is set to; getIconUrl chooses between this and
     * transIcon.
     */
    @Deprecated
    public String getIcon()
    {
        return icon;
    }

    public String getIconH()
    {
        return iconH;
    }

    public int getState()
    {
        return state;
    }

    public int getStyle()
    {
        return style;
    }

    public String getTitle()
    {
        return title;
    }

    public String getTitleColor()
    {
        return titleColor;
    }

    /**
     * Returns the raw field even when isTransIcon is false.
     */
    @Deprecated
    public String getTransIcon()
    {
        return transIcon;
    }

    public String getTransIconH()
    {
        return transIconH;
    }

    public boolean isTransIcon()
    {
        return isTransIcon;
    }

    public void setBgColor(String bgColor)
    {
        this.bgColor = bgColor;
    }

    public void setBorderColor(String borderColor)
    {
        this.borderColor = borderColor;
    }

    public void setIcon(String icon)
    {
        this.icon = icon;
    }

    public void setIconH(String iconH)
    {
        this.iconH = iconH;
    }

    /**
     * Controls which icon field getIconUrl returns; the flag is transient, so it is not carried by
     * Java serialization.
     */
    public void setIsTransIcon(boolean isTransIcon)
    {
        this.isTransIcon = isTransIcon;
    }

    /**
     * CommonButtonJson calls this to put the state back to NORMAL when its action finishes or is
     * cancelled.
     */
    public void setState(int state)
    {
        this.state = state;
    }

    public void setStyle(int style)
    {
        this.style = style;
    }

    public void setTitle(String title)
    {
        this.title = title;
    }

    public void setTitleColor(String titleColor)
    {
        this.titleColor = titleColor;
    }

    public void setTransIcon(String transIcon)
    {
        this.transIcon = transIcon;
    }

    public void setTransIconH(String transIconH)
    {
        this.transIconH = transIconH;
    }
}
