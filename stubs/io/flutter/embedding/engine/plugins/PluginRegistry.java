/*
 * Flutter's PluginRegistry is an interface, and activity attachment goes through the engine's
 * ActivityControlSurface; this class does both itself and never calls the config-change callbacks
 * of ActivityAware plug-ins.
 */
package io.flutter.embedding.engine.plugins;

import android.app.Activity;

import java.util.LinkedHashSet;
import java.util.Set;

import io.flutter.embedding.engine.plugins.activity.ActivityAware;
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding;
import io.flutter.plugin.common.BinaryMessenger;

/**
 * Stand-in for a Flutter engine's plug-in registry (the engine is not rebuilt here): attaches each
 * added plug-in to the engine's messenger, and the activity-aware ones to the host activity.
 */
public class PluginRegistry {
    private final FlutterPlugin.FlutterPluginBinding binding;
    private final Set<FlutterPlugin> plugins = new LinkedHashSet<>();
    private ActivityPluginBinding activityBinding;

    public PluginRegistry(BinaryMessenger messenger) {
        binding = new FlutterPlugin.FlutterPluginBinding(messenger);
    }

    public void add(Set<FlutterPlugin> toAdd) {
        for (FlutterPlugin plugin : toAdd) {
            add(plugin);
        }
    }

    public void add(FlutterPlugin plugin) {
        if (!plugins.add(plugin)) {
            return;
        }
        plugin.onAttachedToEngine(binding);
        if (activityBinding != null && plugin instanceof ActivityAware) {
            ((ActivityAware) plugin).onAttachedToActivity(activityBinding);
        }
    }

    public void attachToActivity(Activity activity) {
        activityBinding = new ActivityPluginBinding(activity);
        for (FlutterPlugin plugin : plugins) {
            if (plugin instanceof ActivityAware) {
                ((ActivityAware) plugin).onAttachedToActivity(activityBinding);
            }
        }
    }

    public void detachFromActivity() {
        if (activityBinding == null) {
            return;
        }
        activityBinding = null;
        for (FlutterPlugin plugin : plugins) {
            if (plugin instanceof ActivityAware) {
                ((ActivityAware) plugin).onDetachedFromActivity();
            }
        }
    }

    public void removeAll() {
        detachFromActivity();
        for (FlutterPlugin plugin : plugins) {
            plugin.onDetachedFromEngine(binding);
        }
        plugins.clear();
    }
}
