package com.sina.weibo.player.logger2.util;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

/**
 * The scene videos play in: the ui code of the screen in front (set by the host app) and
 * whether the app is in the foreground (counted from started activities once attached).
 */
public final class VideoPlaySceneDetector {
    private static volatile String sUiCode;
    private static volatile int sStarted = -1;

    private VideoPlaySceneDetector() {
    }

    public static void attach(Application application) {
        if (sStarted >= 0) {
            return;
        }
        sStarted = 0;
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(Activity activity) {
                sStarted++;
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
                sStarted = Math.max(0, sStarted - 1);
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        });
    }

    public static void setCurrentUiCode(String uiCode) {
        sUiCode = uiCode;
    }

    public static String getCurrentUiCode() {
        return sUiCode;
    }

    /** True when any activity is started, or when nothing counts them (not attached). */
    public static boolean isAppForeground() {
        return sStarted != 0;
    }
}
