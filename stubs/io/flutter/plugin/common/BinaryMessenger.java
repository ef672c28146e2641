package io.flutter.plugin.common;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for a Flutter engine's messenger (the engine is not rebuilt here, and no Dart code
 * runs): it routes a call sent on a channel to the handler registered for that channel, on the
 * main thread, and keeps the calls that the platform side sends to Dart.
 */
public class BinaryMessenger {
    private final Map<String, MethodChannel.MethodCallHandler> handlers = new HashMap<>();
    private final List<String> dartCalls = new ArrayList<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    void setMethodCallHandler(String channel, MethodChannel.MethodCallHandler handler) {
        if (handler == null) {
            handlers.remove(channel);
        } else {
            handlers.put(channel, handler);
        }
    }

    void sendToDart(String channel, MethodCall call) {
        dartCalls.add(channel + "#" + call.method);
    }

    /** The calls sent to the Dart side, as "channel#method". */
    public List<String> getDartCalls() {
        return dartCalls;
    }

    /** Sends a call from the Dart side; a channel with no handler answers notImplemented. */
    public void send(final String channel, final MethodCall call, final MethodChannel.Result result) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                MethodChannel.MethodCallHandler handler = handlers.get(channel);
                if (handler == null) {
                    result.notImplemented();
                } else {
                    handler.onMethodCall(call, result);
                }
            }
        });
    }
}
