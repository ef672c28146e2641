package io.flutter.embedding.engine.plugins.activity;

/**
 * Stand-in for Flutter's interface of plug-ins that follow the host activity (the engine is not
 * rebuilt here).
 */
public interface ActivityAware {
    void onAttachedToActivity(ActivityPluginBinding binding);

    void onDetachedFromActivityForConfigChanges();

    void onReattachedToActivityForConfigChanges(ActivityPluginBinding binding);

    void onDetachedFromActivity();
}
