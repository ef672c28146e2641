/*
 * Reports onActionStart for the "savepic" type only after checkNeedLoginByParam returns true for
 * the context; when it returns false, the listener hears nothing.
 */
package com.sina.wbsupergroup.foundation.operation.actions;

import com.google.gson.annotations.SerializedName;
import com.sina.wbsupergroup.foundation.operation.OperationButton;
import com.sina.weibo.wcff.WeiboContext;

public class SavePicAction extends CommonAction {

    @SerializedName("scheme")
    public String scheme;

    @Override
    public void action(WeiboContext context, OperationButton.OperationListener listener) {
        if (!checkNeedLoginByParam(context)) {
            return;
        }
        // A null listener is allowed, and then nothing happens after the login check.
        if (listener != null) {
            listener.onActionStart(this, getType());
        }
    }

    @Override
    public String getType() {
        return "savepic";
    }
}
