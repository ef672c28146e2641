/*
 * Video operation model whose action hands the same context and listener to the nested LinkAction
 * in clickAction, so navigation, login and callbacks follow LinkAction's rules. shareChannels,
 * portrait and button are filled from JSON keys of the same names.
 */
package com.sina.wbsupergroup.foundation.operation.actions;

import com.google.gson.annotations.SerializedName;
import com.sina.wbsupergroup.foundation.items.models.ButtonItem;
import com.sina.wbsupergroup.foundation.items.models.PortraitItem;
import com.sina.wbsupergroup.foundation.operation.OperationButton;
import com.sina.weibo.wcff.WeiboContext;

public class VideoAction extends CommonAction {

    @SerializedName("clickAction")
    public LinkAction clickAction;

    @SerializedName("shareChannels")
    public int[] shareChannels;

    @SerializedName("portrait")
    public PortraitItem portrait;

    @SerializedName("button")
    public ButtonItem button;

    @Override
    protected void action(WeiboContext context, OperationButton.OperationListener listener) {
        // With no clickAction the call does nothing, and the listener gets no callback at all.
        if (clickAction != null) {
            clickAction.action(context, listener);
        }
    }

    @Override
    public String getType() {
        return "video";
    }

}
