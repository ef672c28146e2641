/*
 * Drives the app's start path through Screens against the local server, which @Before sets up for
 * every test. The tests cover the privacy prompt, the visitor frame's feed and tabs, and signing
 * in to the main frame. Others follow what happens on a later start: they call
 * Application.onCreate again after signing in and check push binding and the ad SDK's uid. They
 * also cover a cold-start link through SplashActivity, onNewIntent with and without a link, a
 * single frame per start, and the upgrade popup for an older version.
 */
package com.sina.wbsupergroup.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;
import androidx.viewpager.widget.ViewPager;

import com.ittianyu.bottomnavigationviewex.BottomNavigationViewEx;
import com.sina.wbsupergroup.feed.view.MBlogListItemView;
import com.sina.wbsupergroup.sdk.utils.Utils;
import com.sina.wbsupergroup.start.AppServer;
import com.sina.wbsupergroup.start.Screens;
import com.sina.weibo.wcff.account.AccountManager;
import com.sina.weibo.mobileads.WBAdSdk;
import com.sina.weibo.unifypushsdk.PushCenter;
import com.sina.weibo.wcff.utils.PrivacyUtils;
import com.sina.weibo.wcff.core.AppCore;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/** The app's start: the privacy prompt, the visitor frame, signing in to the main frame, links. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @Before
    public void server() {
        AppServer.pointAppAtLocalServer();
    }

    @Test
    public void agreeingOpensTheVisitorFrameAndSigningInTheMainFrame() {
        Screens screens = new Screens().visitorFrame();
        // After signIn below, the front screen must become MainFrameActivity.
        assertEquals(VisitorFrameActivity.class, screens.front().getClass());
        // a guest session from the server, and the feed tab shows its posts under the five tabs
        assertEquals(AccountManager.TYPE_VISITOR_USER,
                AppCore.getInstance().getAppManager(AccountManager.class).getAccountType());
        // Nora's post: her name, then its time as the app writes it for the post's created date
        MBlogListItemView post = postBy(screens.front().getWindow().getDecorView(), "Nora");
        assertTrue(screens.visibleText(), post != null);
        // The expected time comes from the app's own formatter and the post's created date, so it
        // matches whatever the formatter writes today.
        String time = Utils.formatDateTimeLine(post.getContext(), post.getItemData().getMblog().getCreatedDate());
        // The name directly followed by the time on the next line shows they render together in
        // the post's header.
        assertTrue(screens.visibleText(), screens.visibleText().contains("Nora\n" + time));
        // The five tab labels are checked in their order.
        assertTrue(screens.visibleText().contains("Home\nDiscover\nTopics\nMessages\nMe"));
        screens.signIn();
        assertEquals(MainFrameActivity.class, screens.front().getClass());
    }

    /** The shown post by this author. */
    private static MBlogListItemView postBy(View v, String author) {
        // Searches depth-first in child order and returns the first shown MBlogListItemView whose
        // tv_nick_name text equals author, or null if none matches. contentEquals compares the
        // CharSequence without converting it to a String.
        if (v instanceof MBlogListItemView && v.isShown()
                && author.contentEquals(((TextView) v.findViewById(R.id.tv_nick_name)).getText())) {
            return (MBlogListItemView) v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            MBlogListItemView found = postBy(((ViewGroup) v).getChildAt(i), author);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    public void disagreeingClosesTheAppUnagreed() {
        // launch shows the privacy prompt without agreeing. After Disagree, no activity may remain
        // in front and the agreement flag must stay unset.
        Screens screens = new Screens().launch().tap("Disagree");
        assertNull("a screen is left: " + screens.front(), screens.front());
        assertFalse(PrivacyUtils.isPrivacyAgreed(RuntimeEnvironment.getApplication()));
    }

    @Test
    public void signingInBindsPushToTheUserWithTheDevicesToken() {
        PushCenter push = PushCenter.getInstance(RuntimeEnvironment.getApplication());
        // Empty values stand for a fresh install, so any uid and token seen later must come from
        // this start.
        push.setAppUid(""); // a fresh install: no user bound, no token
        push.setPubToken("");
        new Screens().visitorFrame();
        RuntimeEnvironment.getApplication().onCreate(); // the next start, agreed: the log SDK starts
        Screens screens = new Screens().visitorFrame().signIn();
        // Waits up to 100 polls of 100 ms, about 10 s, for the push uid to become the signed-in
        // user "1001".
        for (int i = 0; i < 100 && !push.getAppUid().equals("1001"); i++) {
            screens.waitFor(100);
        }
        // the log SDK's device token binds the signed-in user to this device on the push server
        assertEquals(com.sina.weibo.wlog.WLog.getInstance().getSdkVersion(), "1001", push.getAppUid());
        assertFalse(push.getPubToken().isEmpty());
    }

    @Test
    public void aLinkAtAColdStartAsksForPrivacyFirstThenOpensItsScreen() {
        // Marking the splash as not run sends the link through SplashActivity, so the privacy
        // prompt must come first.
        AppCore.getInstance().setSplash(false); // a new process: the splash has not run
        Screens screens = new Screens().route("wbchaohua://setting/about");
        assertEquals(SplashActivity.class, screens.front().getClass());
        screens.tap("Agree");
        assertEquals("com.sina.wbsupergroup.settings.about.AboutSettingActivity",
                screens.front().getClass().getName());
    }

    @Test
    public void aMessageboxLinkOpensTheMainFrameOnItsTab() {
        // page_index is zero-based, so 3 is the fourth tab, Messages; the pager and the bottom bar
        // must agree on it.
        Screens screens = new Screens().visitorFrame().signIn().route("wbchaohua://messagebox?page_index=3");
        assertEquals(MainFrameActivity.class, screens.front().getClass());
        assertEquals(3, ((ViewPager) screens.find("#pager_frame")).getCurrentItem());
        assertEquals(3, ((BottomNavigationViewEx) screens.find("#bottom_nav")).getCurrentItem());
    }

    @Test
    public void anIntentWithoutALinkLeavesTheOpenMainFrameOnItsTab() {
        // After the link selects tab 3, Home moves to tab 0; the empty intent must not switch back
        // to the tab the earlier link asked for.
        Screens screens = new Screens().visitorFrame().signIn().route("wbchaohua://messagebox?page_index=3").tap("Home");
        // the open frame gets an intent without a link, through onNewIntent
        InstrumentationRegistry.getInstrumentation().callActivityOnNewIntent(screens.front(), new Intent());
        screens.settle();
        assertEquals(0, ((ViewPager) screens.find("#pager_frame")).getCurrentItem());
        assertEquals(0, ((BottomNavigationViewEx) screens.find("#bottom_nav")).getCurrentItem());
    }

    @Test
    public void anIntentWithoutALinkLeavesTheVisitorFrameOnItsTab() {
        Screens screens = new Screens().visitorFrame();
        // This intent carries a link to the discover tab, so an earlier link exists before Home
        // and the empty intent.
        InstrumentationRegistry.getInstrumentation().callActivityOnNewIntent(screens.front(), new Intent(Intent.ACTION_VIEW,
                Uri.parse("wbchaohua://main/visitorframe?page_index=1&targetTabId=discover")));
        screens.settle().tap("Home");
        InstrumentationRegistry.getInstrumentation().callActivityOnNewIntent(screens.front(), new Intent());
        screens.settle();
        assertEquals(0, ((BottomNavigationViewEx) screens.find("#bottom_nav")).getCurrentItem());
    }

    @Test
    public void theNextStartAfterSigningInStartsTheAdSdkAndOpensTheMainFrame() {
        WBAdSdk.mDriver = null; // a new process: the ad SDK has not started
        Screens screens = new Screens().visitorFrame().signIn();
        // The uid is still null after signing in, before the next start.
        assertEquals(null, WBAdSdk.getUid());
        RuntimeEnvironment.getApplication().onCreate(); // the app's next start
        // the app's driver gives the ad SDK the signed-in user
        assertEquals("1001", WBAdSdk.getUid());
        // A start after agreeing and signing in skips the prompt and opens the main frame.
        assertEquals(MainFrameActivity.class, screens.launch().front().getClass()); // no prompt now
    }

    @Test
    public void anAgreedStartOfAnInitialisedAppOpensTheFrameOnce() {
        new Screens().visitorFrame();
        // Drains the activities started so far, so the count below only sees starts made by the
        // new SplashActivity.
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
            // the first start's screens are open
        }
        Robolectric.buildActivity(SplashActivity.class).setup();
        // One second of idle lets the splash's delayed start run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        int frames = 0;
        Intent next;
        while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            // The suffix matches both VisitorFrameActivity and MainFrameActivity, so a start of
            // either frame counts.
            if (next.getComponent() != null && next.getComponent().getClassName().endsWith("FrameActivity")) {
                frames++;
            }
        }
        assertEquals(1, frames);
    }

    @Test
    public void anOlderInstallIsOfferedTheServersNewerVersion() {
        // The installed version name is set to "2.0.3" before the start, so the test expects the
        // server's version to count as newer.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .getInternalMutablePackageInfo(RuntimeEnvironment.getApplication().getPackageName()).versionName = "2.0.3";
        new Screens().visitorFrame();
        // The upgrade offer is the latest popup window, and it must be showing with its title.
        PopupWindow upgrade = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(upgrade != null && upgrade.isShowing());
        assertEquals("New version", ((TextView) upgrade.getContentView().findViewById(R.id.upgrade_title)).getText().toString());
    }
}
