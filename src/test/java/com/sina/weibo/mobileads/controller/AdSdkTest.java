package com.sina.weibo.mobileads.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sina.weibo.ad.AdCacheManager;
import com.sina.weibo.mobileads.WBAdSdk;
import com.sina.weibo.mobileads.model.AdInfo;
import com.sina.weibo.mobileads.util.AdUtil;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.Collections;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class AdSdkTest {
    private static final String POS = "pos5135551ba2245";
    private static final String IMAGE = "http://127.0.0.1:1/ad/splash.png";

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

    /** Runs what the program posts to the main thread until done, waiting for its threads' posts (not for a time). */
    private static void runPostsUntil(BooleanSupplier done) {
        ShadowPausedLooper main = Shadow.extract(Looper.getMainLooper());
        main.idle();
        for (int posts = 0; !done.getAsBoolean() && posts < 1000; posts++) {
            main.poll(60000);
            main.idle();
        }
    }

    @Test
    public void cachedSplashAdShowsWithItsSkipButtonAndClosesIntoTheNextScreen() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        WBAdSdk.init(app, true, new ExternalDriverAdapter());
        long now = System.currentTimeMillis() / 1000;
        AdInfo ad = new AdInfo(app, new JSONObject("{\"posid\":\"" + POS + "\",\"adid\":\"ad1\",\"type\":\"image\","
                + "\"begintime\":" + (now - 60) + ",\"endtime\":" + (now + 3600) + ",\"allowdisplaytime\":3,"
                + "\"allowdisplaynum\":5,\"allowdaydisplaynum\":5,\"skipbuttontype\":1,\"imageurl\":\"" + IMAGE + "\"}"), null);
        AdCacheManager.getInstance(app).addAds(Collections.singletonList(ad));
        File image = new File(AdUtil.getAdMd5Path(IMAGE));
        image.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(image)) {
            Bitmap.createBitmap(36, 64, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }

        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        AdSdk sdk = new AdSdk(host);
        Builder.FlashAdBuilder builder = new Builder.FlashAdBuilder();
        builder.posId = POS;
        builder.registerToService = false;
        sdk.initFlashAd(builder);
        sdk.loadFlashAd();
        // the cache is read on the SDK's pool thread, which posts the ad to the main thread
        runPostsUntil(sdk::isReady);
        assertTrue(sdk.isReady());

        Intent next = new Intent().setClassName(app, "com.sina.wbsupergroup.main.MainFrameActivity");
        // the dialog shows at once; it is looked at before the main thread runs on, since the
        // frames that it then draws move Robolectric's paused clock, up to the ad's close time
        sdk.showFlashAd(host, next);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertTrue(shows(dialog.getWindow().getDecorView(), "\u8df3\u8fc7"));

        // after its display time the ad closes and the app goes on to the next screen
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertFalse(dialog.isShowing());
        assertEquals("com.sina.wbsupergroup.main.MainFrameActivity",
                shadowOf(host).getNextStartedActivity().getComponent().getClassName());
    }
}
