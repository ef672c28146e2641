/*
 * Finishes the activity of the action's context. It reports success only when there was an
 * activity to finish; with no activity it does nothing and reports failure.
 */
package com.sina.wbsupergroup.foundation.action;

import android.app.Activity;

import com.sina.weibo.wcff.WeiboContext;

/**
 * Closes the screen the action runs on.
 */
public class PopAction extends CommonAction {

    public PopAction(WeiboContext context) {
        super(context);
    }

    @Override
    protected void onAction(Object... args) {
        Activity activity = getMWeiboContext().getActivity();
        if (activity != null) {
            activity.finish();
        }
        notifyDone(activity != null);
    }
}
