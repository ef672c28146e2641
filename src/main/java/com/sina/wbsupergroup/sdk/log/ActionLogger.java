package com.sina.wbsupergroup.sdk.log;

import android.content.Context;

/**
 * Records a user action by its code on the page of the given context.
 */
public class ActionLogger {

    public static void recordAction(Context context, String actCode) {
        LogHelper.log(context, actCode);
    }
}
