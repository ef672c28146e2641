package io.flutter.embedding.engine.plugins.activity;

import android.app.Activity;

/**
 * Stand-in for Flutter's binding of a plug-in to its host activity (the engine is not rebuilt
 * here).
 */
public class ActivityPluginBinding {
    private final Activity activity;

    public ActivityPluginBinding(Activity activity) {
        this.activity = activity;
    }

    public Activity getActivity() {
        return activity;
    }
}
