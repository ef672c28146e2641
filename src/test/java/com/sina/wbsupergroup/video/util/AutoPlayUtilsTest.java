/*
 * Tests the app's list autoplay through its screens. Each test points the app at the local server
 * and sets the active connection through Robolectric's ConnectivityManager shadow. It then either
 * picks an autoplay mode on the setting/video page and scrolls a signed-in feed, or asks
 * AutoPlayUtils.needAutoPlayGifAndVideo directly. The results are read from a shown
 * VideoPlayTextureView and the play state of VideoPlayManager. The network is set before each
 * answer is read, because the same mode gives different answers on different connections.
 */
package com.sina.wbsupergroup.video.util;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;

import com.sina.wbsupergroup.start.AppServer;
import com.sina.wbsupergroup.start.Screens;
import com.sina.wbsupergroup.video.VideoPlayManager;
import com.sina.wbsupergroup.video.view.VideoPlayTextureView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNetworkInfo;

/**
 * Autoplay in a list: Nora follows the Film Club, so her home feed holds Sam's video post below
 * the fold; scrolling it into view plays it or leaves it still, as Settings' autoplay mode and
 * the network type decide.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1400dp")
public class AutoPlayUtilsTest {

    /**
     * Replaces the active network with a NetworkInfo of the given ConnectivityManager type. When
     * connected is false the type stays, but both the detailed and the coarse state are
     * DISCONNECTED.
     */
    private static void network(int type, boolean connected) {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // Subtype 0 and isAvailable true are passed for every call, so only the type and the
        // connected flag vary between tests.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                connected ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED,
                type, 0, true, connected ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED));
    }

    /** On mobile data, Nora picks a mode in Settings (Me's settings, setting/video), then scrolls her feed up. */
    private static Screens scrollFeedWithMode(String mode) {
        AppServer.pointAppAtLocalServer();
        // The mobile connection is set before sign-in, so the feed is loaded and scrolled while
        // the phone is on mobile data.
        network(ConnectivityManager.TYPE_MOBILE, true);
        // Nora's own account is used, because her feed is the one that holds Sam's post. The back
        // step leaves the settings page and returns to the feed with the chosen mode stored.
        Screens screens = new Screens().visitorFrame().signIn("13800000003", "nora-pass")
                .route("wbchaohua://setting/video").tap(mode).back();
        View list = screens.find("#content");
        int[] at = new int[2];
        list.getLocationInWindow(at);
        // The finger goes down in the horizontal centre of #content and 900 px below its top edge,
        // in window coordinates.
        float x = at[0] + list.getWidth() / 2f;
        float y = at[1] + 900;
        long now = SystemClock.uptimeMillis();
        screens.front().dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        // Ten moves of 50 px each, 100 ms apart, carry the finger from y up to y − 500 over one
        // second.
        for (int step = 1; step <= 10; step++) {
            screens.front().dispatchTouchEvent(MotionEvent.obtain(now, now + step * 100,
                    MotionEvent.ACTION_MOVE, x, y - step * 50, 0));
        }
        // The finger lifts at 1100 ms at the same point as the last move.
        screens.front().dispatchTouchEvent(MotionEvent.obtain(now, now + 1100, MotionEvent.ACTION_UP, x, y - 500, 0));
        // settle lets the list come to rest, so autoplay has run before the test looks for a
        // player.
        return screens.settle();
    }

    /**
     * Depth-first search for the first VideoPlayTextureView that isShown reports as visible, so a
     * player under a hidden parent does not count. It returns null when there is none.
     */
    private static TextureView player(View v) {
        if (v instanceof VideoPlayTextureView && v.isShown()) {
            return (TextureView) v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            TextureView found = player(((ViewGroup) v).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    public void onMobileDataTheVideoPlaysWhenTheModeIsMobileDataAndWifi() {
        Screens screens = scrollFeedWithMode("On mobile data and Wi-Fi");
        TextureView player = player(screens.front().getWindow().getDecorView());
        assertNotNull("the post's video holds no player", player);
        // Playback is checked 500 ms after the player appears, since the player can exist before
        // it starts.
        screens.waitFor(500);
        assertTrue(VideoPlayManager.getInstance().isPlaying());
    }

    @Test
    public void onMobileDataTheVideoStaysStillWhenTheModeIsWifiOnly() {
        Screens screens = scrollFeedWithMode("On Wi-Fi only");
        // In Wi-Fi-only mode on mobile data, no shown player is attached at all, not just a paused
        // one.
        assertNull(player(screens.front().getWindow().getDecorView()));
        assertFalse(VideoPlayManager.getInstance().isPlaying());
    }

    /** The rule behind both: always plays on any connection, Wi-Fi only on Wi-Fi, never not at all. */
    @Test
    public void theModeAndTheNetworkTypeDecideTheRule() {
        AppServer.pointAppAtLocalServer();
        Screens screens = new Screens().visitorFrame().signIn().route("wbchaohua://setting/video");
        // The mode is chosen first; the network is then switched under it without leaving the
        // page.
        screens.tap("On mobile data and Wi-Fi");
        network(ConnectivityManager.TYPE_MOBILE, true);
        assertTrue(AutoPlayUtils.needAutoPlayGifAndVideo());
        // A mobile connection that is down gives false even in the always mode.
        network(ConnectivityManager.TYPE_MOBILE, false);
        assertFalse(AutoPlayUtils.needAutoPlayGifAndVideo());

        screens.tap("On Wi-Fi only");
        network(ConnectivityManager.TYPE_MOBILE, true);
        assertFalse(AutoPlayUtils.needAutoPlayGifAndVideo());
        network(ConnectivityManager.TYPE_WIFI, true);
        assertTrue(AutoPlayUtils.needAutoPlayGifAndVideo());

        screens.tap("Never");
        // The network is still the connected Wi-Fi from the step before, so false here comes from
        // the mode alone.
        assertFalse(AutoPlayUtils.needAutoPlayGifAndVideo());
    }
}
