/*
 * Gson-mapped dot entry with an id, a TextItem, a data type string and an action, which it exposes
 * through IActionProvider.
 */
package com.sina.wbsupergroup.foundation.items.models;

import com.google.gson.annotations.SerializedName;
import com.sina.wbsupergroup.foundation.operation.actions.CommonAction;
import com.sina.wbsupergroup.foundation.operation.interfaces.IActionProvider;

public class DotItem implements IActionProvider {

    @SerializedName("dotId")
    public String dotId;

    @SerializedName("text")
    public TextItem text;

    @SerializedName("dotDataType")
    public String dotDataType;

    @SerializedName("action")
    public CommonAction action;

    /**
     * These three are transient, so Gson skips them when reading JSON. They keep their default
     * values unless code sets them after parsing.
     */
    public transient int valid;
    public transient String updateDotValue;
    public transient int updateDotType;

    @Override
    public CommonAction provideAction() {
        return action;
    }
}
