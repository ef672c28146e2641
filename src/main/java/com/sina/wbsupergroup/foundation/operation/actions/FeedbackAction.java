/*
 * Does no work of its own: action only tells the listener it started, passing the "feedback" type
 * so the listener can handle it, and does nothing when there is no listener.
 */
package com.sina.wbsupergroup.foundation.operation.actions;

import com.sina.wbsupergroup.foundation.operation.OperationButton;
import com.sina.weibo.wcff.WeiboContext;

public class FeedbackAction extends CommonAction {

    @Override
    protected void action(WeiboContext context, OperationButton.OperationListener listener) {
        if (listener == null) {
            return;
        }
        listener.onActionStart(this, getType());
    }

    @Override
    public String getType() {
        return "feedback";
    }

}
