package com.sina.weibo.wcff.appstate;

import android.app.Activity;

/**
 * Callbacks for app-wide visibility changes. Each one receives the activity whose start or stop
 * caused the change.
 */
public interface AppStateListener {
    void onForeground(Activity activity);
    void onBackground(Activity activity);
}
