package io.flutter.embedding.android;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

import io.flutter.embedding.engine.FlutterEngine;

/**
 * Stand-in for Flutter's host activity (the engine is not rebuilt here): it takes the engine that
 * the subclass provides or makes one, lets the subclass configure it, attaches the engine's
 * plug-ins to this activity, shows an empty view in place of the Flutter UI and reports the first
 * frame once the activity has started.
 */
public class FlutterActivity extends Activity {
    private FlutterEngine flutterEngine;
    private boolean firstFrameReported;
    private final Handler handler = new Handler(Looper.getMainLooper());

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        flutterEngine = provideFlutterEngine(this);
        if (flutterEngine == null) {
            flutterEngine = new FlutterEngine(this);
        }
        configureFlutterEngine(flutterEngine);
        FrameLayout view = new FrameLayout(this);
        view.setBackgroundColor(getTransparencyMode() == TransparencyMode.transparent ? Color.TRANSPARENT : Color.WHITE);
        setContentView(view);
        flutterEngine.getPlugins().attachToActivity(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (!firstFrameReported) {
            firstFrameReported = true;
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (!isFinishing()) {
                        onFlutterUiDisplayed();
                    }
                }
            });
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        flutterEngine.getPlugins().detachFromActivity();
        if (shouldDestroyEngineWithHost()) {
            flutterEngine.destroy();
        }
    }

    public FlutterEngine provideFlutterEngine(Context context) {
        return null;
    }

    public void configureFlutterEngine(FlutterEngine flutterEngine) {
    }

    public FlutterEngine getFlutterEngine() {
        return flutterEngine;
    }

    public TransparencyMode getTransparencyMode() {
        return TransparencyMode.opaque;
    }

    public boolean shouldDestroyEngineWithHost() {
        return true;
    }

    public void onFlutterUiDisplayed() {
    }

    public Context getContext() {
        return this;
    }
}
