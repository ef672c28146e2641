package me.imid.swipebacklayout.lib;

import android.app.Activity;

/**
 * Stand-in for the swipe-back library's window helper: a translucent window is not needed without
 * the gesture, so this does nothing.
 */
public class Utils {
    public static void convertActivityToTranslucent(Activity activity) {
    }
}
