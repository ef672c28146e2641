package io.flutter.plugin.common;

/**
 * Stand-in for Flutter's method call (the engine is not rebuilt here): a method name and its
 * arguments, as they cross a MethodChannel.
 */
public final class MethodCall {
    public final String method;
    public final Object arguments;

    public MethodCall(String method, Object arguments) {
        this.method = method;
        this.arguments = arguments;
    }
}
