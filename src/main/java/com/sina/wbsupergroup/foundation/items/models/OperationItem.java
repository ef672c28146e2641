/*
 * Gson-mapped operation entry with an action, normal and selected picture URLs, normal and clicked
 * texts, and an optional style holding two text colors. provideAction exposes the action.
 */
package com.sina.wbsupergroup.foundation.items.models;

import com.google.gson.annotations.SerializedName;
import com.sina.wbsupergroup.foundation.operation.actions.CommonAction;
import com.sina.wbsupergroup.foundation.operation.interfaces.IActionProvider;

import java.io.Serializable;

public class OperationItem implements IActionProvider, Serializable {

    private static final long serialVersionUID = -3592266581980794199L;
    @SerializedName("action")
    public CommonAction action;

    @SerializedName("picUrl")
    public String picUrl;
    @SerializedName("selectedPicUrl")
    public String selectedPicUrl;

    @SerializedName("text")
    public String text;

    @SerializedName("textClicked")
    public String textClicked;

    @SerializedName("style")
    public OperactionStyle style;

    /**
     * A non-static inner class, so each instance is tied to an enclosing OperationItem. When an
     * instance is built through this constructor, both color fields start at the same default
     * string.
     */
    public class OperactionStyle implements Serializable {
        public OperactionStyle() {
        }

        @SerializedName("textColor")
        public String textColor = "#282F3C";

        @SerializedName("selectedTextColor")
        public String selectedTextColor = "#282F3C";
    }

    @Override
    public CommonAction provideAction() {
        return action;
    }
}
