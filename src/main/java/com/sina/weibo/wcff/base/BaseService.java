package com.sina.weibo.wcff.base;

import android.app.Activity;
import android.app.Service;
import android.content.Context;
import android.os.Bundle;

import com.sina.weibo.wcff.WeiboContext;
import com.sina.weibo.wcff.log.LogInfo;
import com.sina.weibo.wcff.statistics.StatisticInfo;

/**
 * Base of the app's services. A service is its own WeiboContext (with no activity), so the jobs
 * it runs can use it for requests and navigation; createLog gives the tag of its log entries.
 */
public abstract class BaseService extends Service implements WeiboContext {
    public LogInfo createLog() {
        return null;
    }

    @Override
    public Activity getActivity() {
        return null;
    }

    @Override
    public Context getSourceContext() {
        return this;
    }

    @Override
    public void handleGlobalThrowable(Throwable throwable) {
    }

    @Override
    public void onPreNavigation(Bundle bundle) {
    }

    @Override
    public void statistic(StatisticInfo info) {
    }
}
