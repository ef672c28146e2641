package oppopushsdk;

import android.content.Context;
import android.os.Build;

import java.util.UUID;

import oppopushcallback.OppoPushCallback;

/**
 * Stand-in for the OPPO push sdk, which no registry serves: supported on devices made by OPPO
 * only; registering there answers the callback with a new register id.
 */
public class OppoPushSdk {
    private static OppoPushCallback callback;

    public static boolean isSupported(Context context) {
        return "OPPO".equalsIgnoreCase(Build.MANUFACTURER);
    }

    public static void register(Context context, String appKey, String appSecret, OppoPushCallback cb) {
        callback = cb;
        if (isSupported(context)) {
            cb.onRegister(0, UUID.randomUUID().toString().replace("-", ""), appKey, appSecret);
        } else {
            cb.onError(-1, "not supported", appKey, appSecret);
        }
    }

    public static void unregister() {
        if (callback != null) {
            callback.onUnRegister(0, "", "");
            callback = null;
        }
    }
}
