package io.flutter.embedding.android;

/**
 * Stand-in for Flutter's transparency setting of its view (the engine is not rebuilt here).
 */
public enum TransparencyMode {
    opaque,
    transparent
}
