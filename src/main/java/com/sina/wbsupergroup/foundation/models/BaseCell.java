/*
 * Defines the common state of list cells: a type code, category, position, click and long-click
 * actions, extra JSON and an anchor. Gson fills these from the matching keys, and the cells can
 * also be Java-serialized. Subclasses report their own cell type and may override parseSpannable
 * to prepare display content ahead of time. The parsed anchor also serves as this cell's
 * IAnchorProvider answer.
 */
package com.sina.wbsupergroup.foundation.models;

import com.google.gson.annotations.SerializedName;
import com.sina.wbsupergroup.foundation.action.CommonAction;
import com.sina.wbsupergroup.foundation.interfaces.IAnchorInfo;
import com.sina.wbsupergroup.foundation.interfaces.IAnchorProvider;
import com.sina.wbsupergroup.foundation.interfaces.IStyleProvider;
import com.sina.weibo.wcfc.common.gson.ExtraJSONObject;
import com.sina.weibo.wcff.WeiboContext;

import java.io.Serializable;

public abstract class BaseCell implements IStyleProvider, Serializable, IAnchorProvider {

    private static final long serialVersionUID = -8582044966695049682L;

    public static final String SERIALIZED_KEY_TYPE = "type";
    public static final String SERIALIZED_KEY_CATEGORY = "category";

    public boolean inlineCard;
    public boolean insertCell;
    public int inlinePos;

    public static final int NOTIFY_NONE = 0;
    public static final int NOTIFY_VALID = 1;
    /**
     * Transient, so Java serialization and Gson both skip it, and it is back to 0 after
     * deserialization.
     */
    public transient int notifyChange;

    @SerializedName(SERIALIZED_KEY_TYPE)
    public int type;

    public abstract int getCellType();

    public static final int TYPE_SIMPLE = 0;

    public BaseCell() {
        // Extras start as an empty object, so code that reads them right after construction needs
        // no null check; a JSON null under "extras" still overwrites it.
        extras = new ExtraJSONObject();
    }

    public BaseCell(final int type) {
        this();
        this.type = type;
    }

    @SerializedName(SERIALIZED_KEY_CATEGORY)
    public String category;

    @SerializedName("cellPosition")
    public int cellPosition = -1;

    /**
     * 说明：点击Cell事件
     */
    @SerializedName("action")
    public CommonAction cellClickAction;

    @SerializedName("extras")
    public ExtraJSONObject extras;

    /**
     * 说明：长按Cell事件
     */
    @SerializedName("longClickAction")
    public CommonAction cellLongClickAction;

    @SerializedName("anchor")
    public AnchorInfo anchor;

    /**
     * 说明：解析内容时调用，比如将普通文字解析成Spannable并缓存下来
     *      或者将Diff文字用动图icon替换
     *      子类按需进行复写
     *
     * @param context context
     */
    public void parseSpannable(final WeiboContext context) {
        // do nothing
    }

    @Override
    public IAnchorInfo getAnchorInfo() {
        return anchor;
    }
}
