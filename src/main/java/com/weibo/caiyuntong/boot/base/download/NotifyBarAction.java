/*
 * Click listener that runs the wrapped listener first and then dismisses the bar; the listener
 * must be non-null, and if it throws the bar stays shown.
 */
package com.weibo.caiyuntong.boot.base.download;

import android.view.View;

/**
 * A bar's action: runs the listener, then closes the bar.
 */
public class NotifyBarAction implements View.OnClickListener {

    public final NotifyBar notifyBar;
    public final View.OnClickListener listener;

    public NotifyBarAction(NotifyBar notifyBar, View.OnClickListener listener) {
        this.notifyBar = notifyBar;
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        listener.onClick(v);
        notifyBar.dismiss();
    }
}
