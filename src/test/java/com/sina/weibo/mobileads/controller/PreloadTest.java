/*
 * Runs the splash preload path against the local content server. Registering the splash position
 * makes the SDK fetch that position's ads and download the picture. loadFlashAd then reads the
 * cache, showFlashAd opens the dialog, and the exposure is sent to the ad's monitor URL. The waits
 * use wall-clock deadlines, because the fetch, download and send run on background threads while
 * the paused main looper advances only when idled. forgetPositions clears the refresh-service
 * singleton and the position map after each test, so this registration does not carry over into
 * other tests.
 */
package com.sina.weibo.mobileads.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sina.wbsupergroup.server.ContentServer;
import com.sina.wbsupergroup.start.AppServer;
import com.sina.weibo.ad.AdCacheManager;
import com.sina.weibo.mobileads.WBAdSdk;
import com.sina.weibo.mobileads.model.AdInfo;
import com.sina.weibo.mobileads.util.AdUtil;
import com.sina.weibo.mobileads.util.Constants;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** The splash ad preloaded from the ad server (the local content server's stand-in). */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class PreloadTest {
    /**
     * Position id used both for registering the splash ad and for the cache lookup in cachedAd.
     */
    private static final String POS = "pos5135551ba2245";

    /**
     * Runs after each test, including failed ones, so the static state it clears never leaks.
     */
    @After
    public void forgetPositions() {
        RefreshService.instance = null;
        Constants.mPosidFormatMap.clear();
    }

    /**
     * On a text match it returns that view's isShown. A hidden match therefore returns false to
     * the loop, and the search goes on through the sibling views.
     */
    private static boolean shows(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view.isShown();
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    private static AdInfo cachedAd(Application app) {
        // Before the preload, the list may be null or empty; both cases give null.
        List<AdInfo> ads = AdCacheManager.getInstance(app).getAdList(POS, WBAdSdk.getUid());
        return ads == null || ads.isEmpty() ? null : ads.get(0);
    }

    @Test
    public void registeredSplashPositionIsPreloadedFromTheServerAndShown() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ContentServer server = AppServer.pointAppAtLocalServer();
        WBAdSdk.init(app, true, new ExternalDriverAdapter());
        List<Bundle> sent = new CopyOnWriteArrayList<>();
        WeiboAdTracking.getInstance().setActionLogListener(new IActionLogListener() {
            @Override
            public void recordSplashLog(String actionId, String ext1, String ext2) {
            }

            @Override
            public void recordLog(String actionId, String ext1, Bundle ext2) {
                if ("ad_track".equals(actionId) && "send_url".equals(ext1)) {
                    sent.add(ext2);
                }
            }
        });

        // the splash position registers with the refresh service, which fetches its ads shortly after
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AdSdk sdk = new AdSdk(activity);
        Builder.FlashAdBuilder builder = new Builder.FlashAdBuilder();
        builder.posId = POS;
        builder.registerToService = true;
        sdk.initFlashAd(builder);

        AdInfo ad = null;
        // The deadline is 20 s of real time. Each pass advances the paused looper by 500 ms so the
        // service's delayed fetch can run, then sleeps 50 ms so the network threads get time.
        long end = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            ad = cachedAd(app);
            // The loop exits early only when both the cached record and its picture file at the
            // md5 path are present.
            if (ad != null && new File(AdUtil.getAdMd5Path(ad.getImageUrl())).exists()) {
                break;
            }
            Thread.sleep(50);
        }
        // If the deadline ran out first, this assertion or the ones below fail with a message.
        assertTrue("the server's ad is cached", ad != null);
        assertEquals("ad1001", ad.getAdId());
        assertTrue("its picture is downloaded", new File(AdUtil.getAdMd5Path(ad.getImageUrl())).exists());
        // The click URL is built on the server's base URL, so it checks that the ad came from this
        // server's response.
        assertEquals(server.baseUrl() + "/ad/landing?adid=ad1001", ad.getClickRects().get(0).getClickUrl());

        sdk.loadFlashAd();
        end = System.currentTimeMillis() + 10000;
        // idle() runs whatever the load thread has posted, and the short sleep gives that thread
        // time to post the ready ad.
        while (!sdk.isReady() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(sdk.isReady());

        sdk.showFlashAd(activity, new Intent().setClassName(app, "com.sina.wbsupergroup.main.MainFrameActivity"));
        // Runs the posted work that shows the dialog, before it is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        View decor = dialog.getWindow().getDecorView();
        assertTrue(shows(decor, "\u8df3\u8fc7"));
        // Text that comes from the ad data returned by the server.
        assertTrue("the server's button text", shows(decor, "Learn more"));
        // Four seconds of looper time passes the ad's display time, so the dialog has closed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertFalse(dialog.isShowing());

        // its exposure went to the monitor URL the ad names, and the server took it
        String show = server.baseUrl() + "/ad/monitor?show=ad1001";
        end = System.currentTimeMillis() + 10000;
        // The exposure is sent on background threads, so the check polls in real time for up to 10
        // s.
        while (sentTo(sent, show) == null && System.currentTimeMillis() < end) {
            Thread.sleep(50);
        }
        Bundle log = sentTo(sent, show);
        assertTrue("exposure sent to " + show + ": " + sent, log != null);
        assertEquals("1", log.getString("is_ok"));
    }

    /**
     * Returns the first logged send to url, or null if none has arrived yet.
     */
    private static Bundle sentTo(List<Bundle> sent, String url) {
        for (Bundle b : sent) {
            if (url.equals(b.getString("o_url"))) {
                return b;
            }
        }
        return null;
    }
}
