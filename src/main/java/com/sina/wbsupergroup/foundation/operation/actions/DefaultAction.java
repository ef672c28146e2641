/*
 * Fallback action with type "default" whose action only shows a debug toast; action never calls
 * the listener back and never checks login.
 */
package com.sina.wbsupergroup.foundation.operation.actions;

import com.sina.wbsupergroup.foundation.operation.OperationButton;
import com.sina.weibo.wcfc.utils.ToastUtils;
import com.sina.weibo.wcff.WeiboContext;

public class DefaultAction extends CommonAction {

    @Override
    public void action(WeiboContext ctx, OperationButton.OperationListener listener) {
        ToastUtils.showDebugToast("DefaultAction");
    }

    @Override
    public String getType() {
        return TYPE_DEFAULT;
    }
}
