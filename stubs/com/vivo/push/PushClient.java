package com.vivo.push;

import android.content.Context;
import android.os.Build;

import com.vivo.push.util.VivoPushException;

import java.util.UUID;

/**
 * Stand-in for the vivo push sdk's client, which no registry serves: supported on devices made
 * by vivo only; turning push on there gives a regid (state 0), elsewhere state 101.
 */
public class PushClient {
    private static PushClient instance;
    private boolean initialized;
    private String regId;

    private PushClient() {
    }

    public static synchronized PushClient getInstance(Context context) {
        if (instance == null) {
            instance = new PushClient();
        }
        return instance;
    }

    public boolean isSupport() {
        return "vivo".equalsIgnoreCase(Build.MANUFACTURER);
    }

    public void initialize() throws VivoPushException {
        if (!isSupport()) {
            throw new VivoPushException("push not supported on " + Build.MANUFACTURER);
        }
        initialized = true;
    }

    public void turnOnPush(IPushActionListener listener) {
        if (initialized) {
            regId = UUID.randomUUID().toString().replace("-", "");
        }
        listener.onStateChanged(initialized ? 0 : 101);
    }

    public void turnOffPush(IPushActionListener listener) {
        regId = null;
        listener.onStateChanged(0);
    }

    public String getRegId() {
        return regId;
    }
}
