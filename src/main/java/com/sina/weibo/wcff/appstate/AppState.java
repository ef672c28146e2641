/*
 * Tracks whether the app is in the foreground by counting started activities through lifecycle
 * callbacks registered in init. Registered AppStateListener instances are notified on each
 * transition. It also counts activities that are created but not yet destroyed, and pushes and
 * pops each activity on GlobalStatistic. Before init, getExistCount returns 0 and isForeground
 * returns false.
 */
package com.sina.weibo.wcff.appstate;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import com.sina.weibo.wcff.statistics.GlobalStatistic;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class AppState {
    private static final Object sRegiestLock = new Object();
    private static AppState mInstance;

    /**
     * The copy-on-write list lets dispatch iterate without the lock while listeners are added or
     * removed. The lock only serializes registration calls.
     */
    private List<AppStateListener> mListeners = new CopyOnWriteArrayList<>();
    private Context mContext;
    public ActivityLifecycleCallbacks mForegroundCallbacks;

    private AppState() {
    }

    public static AppState getInstance() {
        if (mInstance == null) {
            mInstance = new AppState();
        }
        return mInstance;
    }

    /**
     * Call once with the Application. Every call registers another callbacks object and replaces
     * mForegroundCallbacks, while earlier objects stay registered with the Application.
     */
    public void init(Application context) {
        mContext = context.getApplicationContext();
        mForegroundCallbacks = new ActivityLifecycleCallbacks();
        context.registerActivityLifecycleCallbacks(mForegroundCallbacks);
    }

    private void dispatchOnForeground(Activity activity) {
        for (AppStateListener listener : mListeners) {
            listener.onForeground(activity);
        }
    }

    private void dispatchOnBackground(Activity activity) {
        for (AppStateListener listener : mListeners) {
            listener.onBackground(activity);
        }
    }

    public void registerAppStateListener(AppStateListener listener) {
        synchronized (sRegiestLock){
            mListeners.add(listener);
        }
    }

    public void unRegisterAppStateListener(AppStateListener listener) {
        synchronized (sRegiestLock){
            mListeners.remove(listener);
        }
    }

    public int getExistCount() {
        if (mForegroundCallbacks == null) {
            return 0;
        } else {
            return mForegroundCallbacks.getExistCount();
        }
    }

    public boolean isForeground() {
        if (mForegroundCallbacks == null) {
            return false;
        }
        return mForegroundCallbacks.isForeground();
    }

    public class ActivityLifecycleCallbacks implements Application.ActivityLifecycleCallbacks {
        /**
         * startedCount counts activities between onStart and onStop. existCount counts activities
         * between onCreate and onDestroy.
         */
        private int startedCount = 0;
        private int existCount = 0;
        private boolean isForeground;

        @Override
        public void onActivityCreated(Activity activity, Bundle bundle) {
            GlobalStatistic.Companion.push(activity);
            existCount++;
        }

        @Override
        public void onActivityStarted(Activity activity) {
            startedCount++;
            // Only a start made while in the background dispatches. For example, moving from
            // activity A to B starts B before A stops, so startedCount goes 1→2→1 and no
            // transition fires.
            if (!isForeground) {
                isForeground = true;
                dispatchOnForeground(activity);
            }
        }

        @Override
        public void onActivityResumed(Activity activity) {

        }

        @Override
        public void onActivityPaused(Activity activity) {

        }

        @Override
        public void onActivityStopped(Activity activity) {
            startedCount--;
            // When the last started activity stops, the count reaches 0 and listeners receive
            // onBackground with that activity.
            if (startedCount == 0) {
                isForeground = false;
                dispatchOnBackground(activity);
            }
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {

        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            GlobalStatistic.Companion.pop(activity);
            existCount--;
        }

        public int getExistCount() {
            return existCount;
        }

        public boolean isForeground() {
            return isForeground;
        }
    }
}
