/*
 * Builds a Dialog with no title whose content is the loading layout from Utils for the given text
 * resource. It cannot be closed by touching outside, and the caller shows and dismisses it.
 */
package com.sina.weibo.wcff.utils;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;

import com.sina.weibo.wcfc.utils.Utils;

/**
 * A small dialog with a spinner and a text, not yet shown.
 */
public final class ProgressDialogUtil {
    private ProgressDialogUtil() {
    }

    public static Dialog createProgressDialog(int textResId, Context context) {
        Dialog dialog = new Dialog(context);
        // Window features must be requested before setContentView, so this step comes first.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(Utils.createLoadingLayout(textResId, context));
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    /**
     * Returns a new dialog just like createProgressDialog does; it does not touch one that is
     * already showing.
     */
    public static Dialog endProgressDialog(int textResId, Context context) {
        return createProgressDialog(textResId, context);
    }
}
