/*
 * Handles the "view" action type by showing a short toast with the fixed text "ViewAction", with
 * no listener calls.
 */
package com.sina.wbsupergroup.foundation.operation.actions;

import com.sina.wbsupergroup.foundation.operation.OperationButton;
import com.sina.weibo.wcfc.utils.ToastUtils;
import com.sina.weibo.wcff.WeiboContext;

public class ViewAction extends CommonAction {

    @Override
    public void action(WeiboContext context, OperationButton.OperationListener listener) {
        ToastUtils.showShortToast("ViewAction");
    }

    @Override
    public String getType() {
        return "view";
    }

}
