/*
 * Bridges the Android Application to the framework's AppContext interface. Framework lookups go to
 * the AppCore singleton, while system contexts come straight from this Application and its base
 * context.
 */
package com.sina.weibo.wcff;

import android.app.Application;
import android.content.Context;

public class AppApplication extends Application implements AppContext {

    @Override
    public AppContext getAppContext() {
        return com.sina.weibo.wcff.core.AppCore.getInstance().getAppContext();
    }

    @Override
    public com.sina.weibo.wcff.core.AppCore getAppCore() {
        return com.sina.weibo.wcff.core.AppCore.getInstance();
    }

    @Override
    public Context getSysApplicationContext() {
        return getApplicationContext();
    }

    @Override
    public Application getSysApplication() {
        return this;
    }

    @Override
    public Context getSysContext() {
        return getBaseContext();
    }

    /**
     * Push listeners are kept by AppCore rather than by this Application, so these two methods
     * only forward to it.
     */
    public void registerAppPushListener(com.sina.weibo.wcff.push.listener.AppPushListener pushListener) {
        getAppCore().registerPushListener(pushListener);
    }

    public void unRegisterAppPushListener(com.sina.weibo.wcff.push.listener.AppPushListener pushListener) {
        getAppCore().unregisterPushListener(pushListener);
    }

}
