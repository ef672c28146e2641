/*
 * Detects shakes from the accelerometer and reports them. registerShakeSensor lazily fetches the
 * SensorManager and sensor and registers this object; onSensorChanged compares the acceleration
 * magnitude with the threshold, vibrates and calls the ShakeListener with the stored click source.
 * The registered flag keeps registration single, and only unregisterShakeSensor clears it to stop
 * callbacks. For 1200 ms after each accepted shake, further readings above the threshold are
 * ignored.
 */
package com.sina.weibo.ad;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Vibrator;

import com.sina.weibo.mobileads.model.AdInfo;
import com.sina.weibo.mobileads.util.LogUtils;

public class ShakeSensorManager implements SensorEventListener {
    public Context context;
    public SensorManager sensorManager;
    public Sensor sensor;
    public Vibrator vibrator;
    /**
     * Compared with the magnitude of the full accelerometer vector in m/s², which includes gravity
     * of about 9.8 at rest, so 25 needs a clear jolt.
     */
    public final int defaultThreshold = 25;
    public final int shakeIntervalMs = 1200;
    public long lastShakeTime = 0;
    public int shakeThreshold = defaultThreshold;

    public ShakeListener listener;
    /**
     * Handed back as-is in each onShake call; null unless setShakeCallback was called.
     */
    public AdInfo.AdClickSource shakeCallback;

    public boolean registered = false;


    public interface ShakeListener {
        /**
         * 触发摇晃时的回调
         */
        void onShake(AdInfo.AdClickSource shakeCallback);
    }

    public ShakeSensorManager(Context context) {
        this.context = context;
        initVibrator();
    }

    /**
     * A non-positive threshold keeps the default of 25.
     */
    public ShakeSensorManager(Context context, int shakeThreshold) {
        this.context = context;
        if (shakeThreshold > 0) {
            this.shakeThreshold = shakeThreshold;
        }
        initVibrator();
    }

    private void initVibrator() {
        registered = false;
        if (context != null) {
            vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        }
    }

    private void vibratePhone() {
        try {
            if (vibrator != null && vibrator.hasVibrator()) {
                // No delay, 200 ms on, 400 ms off, 200 ms on; repeat index -1 plays it once.
                long[] pattern = {0, 200, 400, 200};
                vibrator.vibrate(pattern, -1);
            }
        } catch (Exception e) {
            LogUtils.error("AdShakeSensorManager->vibratorPhone->" + e.toString());
        }
    }

    public void setShakeListener(ShakeListener listener) {
        this.listener = listener;
    }

    public void setShakeCallback(AdInfo.AdClickSource shakeCallback) {
        this.shakeCallback = shakeCallback;
    }

    public void registerShakeSensor() {
        if (context == null) {
            return;
        }
        try {
            if (sensorManager == null) {
                sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
            }
            if (sensorManager != null && sensor == null) {
                sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
            }
            // Registers at most once until unregisterShakeSensor clears the flag; a device without
            // an accelerometer stays unregistered with no error.
            if (!registered && sensor != null) {
                sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_GAME);
                registered = true;
            }
        } catch (Exception e) {
            LogUtils.error("AdShakeSensorManager->registerShakeSensor->" + e.toString());
            registered = false;
        }
    }

    public void unregisterShakeSensor() {
        try {
            if (registered && sensor != null && sensorManager != null) {
                sensorManager.unregisterListener(this, sensor);
                registered = false;
            }
        } catch (Exception e) {
            LogUtils.error("AdShakeSensorManager->unRegisterShakeSensor->" + e.toString());
        }
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        if (event != null && event.sensor != null
                && event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
            float x = event.values[0];
            float y = event.values[1];
            float z = event.values[2];
            // For example x=15, y=15, z=9.8 gives about 23.4, below 25, while x=20, y=15, z=9.8
            // gives about 26.9 and fires.
            double acceleration = Math.sqrt(Math.pow(x, 2) + Math.pow(y, 2) + Math.pow(z, 2));
            int shakeThreshold = this.shakeThreshold;
            if (acceleration >= shakeThreshold) {
                // Shakes within 1200 ms of the last accepted one are dropped without updating
                // lastShakeTime, so a continuous shake fires about once per 1200 ms.
                if (System.currentTimeMillis() - lastShakeTime < shakeIntervalMs) {
                    return;
                }
                lastShakeTime = System.currentTimeMillis();
                vibratePhone();
                if (listener != null) {
                    listener.onShake(shakeCallback);
                }
            }
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
        // to do nothing
    }

    /**
     * setShakeThreshold
     *
     * @param threshold 摇晃阈值，默认25，仅大于0时生效
     */
    public void setShakeThreshold(int threshold) {
        if (threshold > 0) {
            this.shakeThreshold = threshold;
        }
    }

}
