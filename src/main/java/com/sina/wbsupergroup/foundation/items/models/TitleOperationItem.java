/*
 * A serializable model that pairs a title with a text line and an optional action. Through
 * IActionProvider it returns that action as stored, possibly null, so callers can run the
 * operation bound to the item.
 */
package com.sina.wbsupergroup.foundation.items.models;

import com.google.gson.annotations.SerializedName;
import com.sina.wbsupergroup.foundation.operation.actions.CommonAction;
import com.sina.wbsupergroup.foundation.operation.interfaces.IActionProvider;

import java.io.Serializable;

public class TitleOperationItem implements IActionProvider, Serializable {

    private static final long serialVersionUID = -7272585440310219576L;
    @SerializedName("text")
    public String text;

    @SerializedName("title")
    public String title;

    @SerializedName("action")
    public CommonAction action;

    @Override
    public CommonAction provideAction() {
        return action;
    }
}
