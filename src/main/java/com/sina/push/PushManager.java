package com.sina.push;

import android.content.Context;
import android.text.TextUtils;

import com.sina.push.core.DelayedServiceStarter;
import com.sina.push.utils.AppConfig2;
import com.sina.push.utils.LogUtil;
import com.sina.push.utils.PreferenceUtil;

/**
 * The push sdk's entry for the app: it keeps the app's push identity and starts the push
 * service, which connects to the gateway and hands on the messages.
 */
public class PushManager {
    private static PushManager instance;
    private static final PushConfig pushConfig = new PushConfig();

    private final Context context;
    private final PreferenceUtil preferences;

    private PushManager(Context context) {
        this.context = context.getApplicationContext() == null ? context : context.getApplicationContext();
        preferences = PreferenceUtil.getInstance(this.context);
    }

    public static synchronized PushManager getInstance(Context context) {
        if (instance == null) {
            instance = new PushManager(context);
        }
        return instance;
    }

    public static PushConfig getPushConfig() {
        return pushConfig;
    }

    public void setLogEnabled(boolean enabled) {
        LogUtil.setLogEnabled(enabled);
    }

    /**
     * Saves the app id (the gateway's numeric id for this app), the channel marks and the app
     * version, and the user when given, then starts the push service with a connection check.
     */
    public void initPushChannel(String appId, String wm, String from, String appVersion,
                                String uid, String gsid) {
        preferences.setAppid(appId);
        preferences.setWM(wm);
        preferences.setFrom(from);
        preferences.setVersion(appVersion);
        if (!TextUtils.isEmpty(uid)) {
            preferences.setUid(Long.parseLong(uid));
        }
        if (!TextUtils.isEmpty(gsid)) {
            preferences.setGsid(gsid);
        }
        preferences.setServiceAction("com.sina.push.service.action." + appId);
        LogUtil.initTag(appId);
        new DelayedServiceStarter(context, 602).run();
    }

    /**
     * The url that gdids are registered at.
     */
    public void setRegisterUrl(String url) {
        AppConfig2.gdidRegisterUrl = url;
    }

    /**
     * Connects again, as after a change of user or network.
     */
    public void refreshConnection() {
        new DelayedServiceStarter(context, 603).run();
    }

    public String getGdid() {
        return preferences.getGdid();
    }

    public String getInstallId() {
        return preferences.getInstallId();
    }

    /**
     * How the sdk's own notifications look: the small icon (0 for queue_icon_weibo).
     */
    public static class PushConfig {
        public int defaultSmallIcon;
    }
}
