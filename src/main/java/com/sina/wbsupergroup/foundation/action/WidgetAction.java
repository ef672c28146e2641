/*
 * Starts the screen class it was built with and passes the whole ActionModel as an extra under
 * AlertActivity's key. It reports success as soon as the start is requested.
 */
package com.sina.wbsupergroup.foundation.action;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.sina.wbsupergroup.foundation.action.widget.AlertActivity;
import com.sina.weibo.wcfc.utils.Utils;
import com.sina.weibo.wcff.WeiboContext;

/**
 * Opens the screen that shows an alert, a sheet or a two-button dialog for the model.
 */
public class WidgetAction extends CommonAction {

    private final Class<? extends Activity> mScreen;

    public WidgetAction(WeiboContext context, Class<? extends Activity> screen) {
        super(context);
        mScreen = screen;
    }

    @Override
    protected void onAction(Object... args) {
        Context context = getMWeiboContext().getActivity();
        Intent intent = new Intent();
        // With no activity it uses the application context instead. Starting an activity from that
        // context needs FLAG_ACTIVITY_NEW_TASK.
        if (context == null) {
            context = Utils.getContext();
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        intent.setClass(context, mScreen);
        intent.putExtra(AlertActivity.PARAM_ACTION_MODEL, mModel);
        context.startActivity(intent);
        notifyDone(true);
    }
}
