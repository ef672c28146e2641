/*
 * A plain ProgressBar subclass that gives the app's loading mark a type of its own for layouts and
 * code.
 */
package com.sina.wbsupergroup.foundation.view.loading;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/**
 * The app's spinning loading mark.
 */
public class WBLoadingView extends ProgressBar {

    public WBLoadingView(Context context) {
        super(context);
    }

    public WBLoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
