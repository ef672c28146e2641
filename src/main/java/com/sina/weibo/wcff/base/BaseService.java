package com.sina.weibo.wcff.base;

import android.app.Service;

import com.sina.weibo.wcff.log.LogInfo;

/**
 * Base of the app's services; createLog gives the tag of its log entries (none by default).
 */
public abstract class BaseService extends Service {
    public LogInfo createLog() {
        return null;
    }
}
