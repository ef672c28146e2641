package com.sina.wbsupergroup.start;

import android.os.Environment;

import com.sina.push.datacenter.PushSettings;
import com.sina.push.gateway.PushGateway;
import com.sina.push.utils.AppConfig2;
import com.sina.wbsupergroup.server.ContentServer;
import com.sina.wbsupergroup.server.Store;
import com.sina.weibo.unifypushsdk.UnifiedPushClient;
import com.sina.weibo.mobileads.util.Constants;
import com.sina.weibo.wcfc.utils.Utils;
import com.sina.weibo.wcff.config.ConfigManagerCenter;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.util.HashMap;
import java.util.Map;

/**
 * Starts the local content server from stubs/ and points the app's own server setting at it,
 * for the start command and for the tests.
 */
public final class AppServer {
    private static ContentServer server;
    private static PushGateway gateway;

    private AppServer() {
    }

    /**
     * Starts a fresh server (data from data.json) on a free port, stopping the one before, sets
     * both server keys of project mode to it, and returns it.
     */
    public static ContentServer pointAppAtLocalServer() {
        // a new start: the app's services from an earlier test's start don't reach the new servers
        Screens.stopEarlierServices();
        if (server != null) {
            server.stop();
        }
        if (gateway != null) {
            gateway.stop();
        }
        try {
            server = new ContentServer(Store.load()).start(0);
            gateway = new PushGateway().start(0);
        } catch (java.io.IOException e) {
            throw new IllegalStateException("the local content server did not start", e);
        }
        // the push sdk's own gateway setting
        AppConfig2.HOST = "127.0.0.1";
        AppConfig2.PORT = gateway.port();
        AppConfig2.gdidRegisterUrl = server.baseUrl() + "/2/pushservices/register";
        PushSettings.receiveEnabled = true;
        // the unified push server setting (push registration and binding)
        UnifiedPushClient.setDebugHost(server.baseUrl());
        try {
            Utils.getContext();
        } catch (NullPointerException notYet) {
            // the app's Application sets this; under a plain Application it is not set yet
            Utils.init(RuntimeEnvironment.getApplication());
        }
        // the ad SDK's own host settings (its preload, config and strategy requests)
        Constants.ServerUrls.sdkAppHttpHost = server.baseUrl();
        Constants.ServerUrls.sdkAppHttpsHost = server.baseUrl();
        Constants.ServerUrls.strategyV2HttpUrl = server.baseUrl() + "/v2/strategy/ad";
        Constants.ServerUrls.strategyV2HttpsUrl = server.baseUrl() + "/v2/strategy/ad";
        Map<String, String> urls = new HashMap<>();
        urls.put(ConfigManagerCenter.KEY_CHAOHUA, server.baseUrl());
        urls.put(ConfigManagerCenter.KEY_MAPI, server.baseUrl());
        ConfigManagerCenter.getInstance().setNetURL(urls);
        // the device's shared storage is mounted, as on a phone (the app's StorageManager keeps its
        // files there: emotion packs, caches)
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        return server;
    }

    /** The local push gateway that pointAppAtLocalServer started. */
    public static PushGateway pushGateway() {
        return gateway;
    }
}
