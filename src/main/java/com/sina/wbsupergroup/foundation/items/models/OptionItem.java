/*
 * Gson-mapped option that holds an action and a type string, with TYPE_DELETE as the one named
 * type value.
 */
package com.sina.wbsupergroup.foundation.items.models;

import com.google.gson.annotations.SerializedName;
import com.sina.wbsupergroup.foundation.operation.actions.CommonAction;
import com.sina.wbsupergroup.foundation.operation.interfaces.IActionProvider;

import java.io.Serializable;

public class OptionItem implements IActionProvider, Serializable {

    private static final long serialVersionUID = -7620241001218657511L;

    public static final String TYPE_DELETE = "delete";

    @SerializedName("action")
    public CommonAction action;

    @SerializedName("type")
    public String type;

    @Override
    public CommonAction provideAction() {
        return action;
    }

}
