package io.flutter.view;

import android.content.Context;

/**
 * Stand-in for the Flutter engine's start-up entry (the engine is not rebuilt here): it only
 * records that initialization was asked for, with the application context.
 */
public class FlutterMain {
    private static Context sContext;

    public static void startInitialization(Context applicationContext) {
        sContext = applicationContext.getApplicationContext();
    }

    public static boolean isInitialized() {
        return sContext != null;
    }
}
