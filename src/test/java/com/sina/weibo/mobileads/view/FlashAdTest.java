/*
 * Holds two tests. The first builds a splash AdInfo with one click rectangle from JSON, loads it
 * into a FlashAd and clicks it, then follows the started intents. The click starts
 * FlashAdActivity, which opens the landing URL. When that activity is paused and resumed, it
 * starts the next screen and finishes. The second test sends broadcast intents to
 * AdUtil.UserActivityReceiver and checks the static background flag and network status that it
 * updates.
 */
package com.sina.weibo.mobileads.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.sina.weibo.ad.AdViewBase;
import com.sina.weibo.mobileads.model.AdInfo;
import com.sina.weibo.mobileads.util.AdUtil;
import com.weibo.mobileads.view.FlashAdActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class FlashAdTest {
    /**
     * Used as the click_url of the rectangle, then compared with the landing intent's data and
     * with AdViewBase.clickUrl.
     */
    private static final String LANDING = "http://127.0.0.1:1/ad/landing";

    private static AdInfo splashAd(Application app) throws Exception {
        // The times are in seconds: begintime is 60 s ago and endtime 3600 s ahead, so the ad is
        // inside its display window now.
        long now = System.currentTimeMillis() / 1000;
        return new AdInfo(app, new JSONObject("{\"posid\":\"pos5135551ba2245\",\"adid\":\"ad1\",\"type\":\"image\","
                + "\"begintime\":" + (now - 60) + ",\"endtime\":" + (now + 3600) + ",\"allowdisplaytime\":3,"
                + "\"imageurl\":\"http://127.0.0.1:1/ad/splash.png\","
                + "\"clickrects\":[{\"click_rect_top\":80,\"click_rect_bottom\":90,\"btn_rect_left\":10,"
                + "\"btn_rect_right\":90,\"click_url\":\"" + LANDING + "\",\"trigger_type\":1}]}"), "1001");
    }

    @Test
    public void clickOnTheSplashOpensItsLandingPageAndThenTheNextScreen() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        FlashAd flashAd = new FlashAd(app, "pos5135551ba2245", false, false, 0, 0);
        AdInfo adInfo = splashAd(app);
        // Confirms that the JSON parsed into a valid ad before the test relies on its click
        // rectangle.
        assertTrue(adInfo.isAdInfoJsonParsedValid());
        // Hands the ad straight to the manager, so neither the cache nor the network is involved.
        flashAd.getAdManager().onAdLoaded(adInfo);
        // The intent that, per the assertions below, FlashAdActivity starts after the landing
        // page.
        flashAd.nextIntent = new Intent(Intent.ACTION_VIEW).setClassName(app, "com.sina.wbsupergroup.main.MainFrameActivity");

        flashAd.onAdClick(adInfo.getClickRects().get(0));
        // getNextStartedActivity removes the intent it returns, so the next call on the app sees
        // the landing intent.
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(FlashAdActivity.class.getName(), started.getComponent().getClassName());

        ActivityController<FlashAdActivity> activity = Robolectric.buildActivity(FlashAdActivity.class, started).setup();
        // Idling lets the activity's posted work start the landing intent.
        shadowOf(Looper.getMainLooper()).idle();
        Intent landing = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, landing.getAction());
        assertEquals(LANDING, landing.getDataString());
        assertEquals(LANDING, AdViewBase.clickUrl);

        // back from the landing page, the app's next screen opens and the ad screen goes
        activity.pause().resume();
        Intent next = shadowOf(activity.get()).getNextStartedActivity();
        assertEquals("com.sina.wbsupergroup.main.MainFrameActivity", next.getComponent().getClassName());
        assertTrue(activity.get().isFinishing());
    }

    @Test
    public void userActivityReceiverFollowsTheAppGoingToTheBackgroundAndBack() {
        Application app = RuntimeEnvironment.getApplication();
        AdUtil.UserActivityReceiver receiver = new AdUtil.UserActivityReceiver();
        receiver.onReceive(app, new Intent("com.sina.weibo.action.BACK_TO_BACKGROUND"));
        assertTrue(AdUtil.isBackgroundRunning());
        // A screen-off broadcast leaves the background flag set.
        receiver.onReceive(app, new Intent("android.intent.action.SCREEN_OFF"));
        assertTrue(AdUtil.isBackgroundRunning());
        receiver.onReceive(app, new Intent("com.sina.weibo.action.BACK_TO_FORGROUND"));
        assertFalse(AdUtil.isBackgroundRunning());

        // Storing a known value first shows that the null which follows comes from the receiver
        // clearing it.
        AdUtil.netStatus = AdUtil.getNetStatus(app);
        receiver.onReceive(app, new Intent("android.net.conn.CONNECTIVITY_CHANGE"));
        assertNull(AdUtil.netStatus);
    }
}
