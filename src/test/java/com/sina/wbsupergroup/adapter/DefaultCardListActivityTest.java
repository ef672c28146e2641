/*
 * Tests card lists drawn from the local server's data: the plain and tabbed lists for the same
 * container id, a card's Follow button, and recovery after a failed load. For the failure cases
 * the server is stopped before the route opens. A new server over freshly loaded Store data is
 * then started on the same port, so the app's base URL still reaches it. The list is reloaded
 * either by the error page's Retry or by pullDown, which dispatches a drag gesture to the front
 * activity. Each restarted server is stopped in a finally block.
 */
package com.sina.wbsupergroup.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.sina.wbsupergroup.server.ContentServer;
import com.sina.wbsupergroup.server.Store;
import com.sina.wbsupergroup.start.AppServer;
import com.sina.wbsupergroup.start.Screens;

import java.io.IOException;
import java.net.URI;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The generic card list (route cardlist) and the tabbed one (route fragment), each card drawn by its
 * card view; a card's button acts through the action protocol; a list that fails to load shows the
 * error page, whose Retry loads it again, as a pull on the list does.
 */
@RunWith(RobolectricTestRunner.class)
public class DefaultCardListActivityTest {
    @Test
    public void cardListShowsTheServersCards() {
        AppServer.pointAppAtLocalServer();
        Screens screens = new Screens().visitorFrame().route("wbchaohua://cardlist?containerid=100803_-_find");
        assertEquals(DefaultCardListActivity.class, screens.front().getClass());
        String text = screens.visibleText();
        // The follower and post counts shown come from the server's card data for the topic.
        assertTrue(text, text.contains("Discover") && text.contains("Photos and stories of cats") && text.contains("2 followers · 3 posts"));
    }

    @Test
    public void tabbedCardListShowsItsPage() {
        AppServer.pointAppAtLocalServer();
        Screens screens = new Screens().visitorFrame().route("wbchaohua://fragment?containerid=100803_-_find");
        assertEquals(CardListNoHeaderPagerActivity.class, screens.front().getClass());
        String text = screens.visibleText();
        assertTrue(text, text.contains("Photos and stories of cats"));
    }

    @Test
    public void aCardsFollowButtonFollowsTheTopic() {
        AppServer.pointAppAtLocalServer();
        Screens screens = new Screens().visitorFrame().signIn("13800000005", "ivy-pass") // Ivy follows no topic
                .route("wbchaohua://cardlist?containerid=100803_-_find");
        String before = screens.visibleText();
        // The text captured after the tap is expected to show the card's button as Following.
        String after = screens.tap("Follow").visibleText();
        // The test signs out before the asserts, because this class has no after-hook and a failed
        // assert would otherwise leave the account signed in.
        screens.signOut();
        assertTrue(before, !before.contains("Following"));
        // The newlines fix the order: topic name, counts, then Following on the card's next line.
        assertTrue(after, after.contains("Photos and stories of cats\n2 followers · 3 posts\nFollowing\n"));
    }

    @Test
    public void aListThatFailsToLoadShowsTheErrorPageAndReloadLoadsIt() throws IOException {
        ContentServer server = AppServer.pointAppAtLocalServer();
        Screens screens = new Screens().visitorFrame();
        // The port is read before the stop, so the replacement server can listen where the app
        // already points.
        int port = URI.create(server.baseUrl()).getPort();
        server.stop(); // the server is out of reach
        String failed = screens.route("wbchaohua://cardlist?containerid=100803_-_find").visibleText();
        // The replacement server gets fresh data from Store.load() and starts on the old port, so
        // it answers the same base URL.
        ContentServer back = new ContentServer(Store.load()).start(port);
        try {
            String text = screens.tap("Retry").visibleText();
            assertTrue(failed, failed.contains("Retry") && !failed.contains("Photos and stories of cats"));
            assertTrue(text, text.contains("Photos and stories of cats"));
        } finally {
            back.stop();
        }
    }

    @Test
    public void pullingTheListDownLoadsItAgain() throws IOException {
        ContentServer server = AppServer.pointAppAtLocalServer();
        Screens screens = new Screens().visitorFrame();
        int port = URI.create(server.baseUrl()).getPort();
        server.stop(); // the server is out of reach
        String failed = screens.route("wbchaohua://cardlist?containerid=100803_-_find").visibleText();
        ContentServer back = new ContentServer(Store.load()).start(port);
        try {
            pullDown(screens);
            String text = screens.visibleText();
            assertTrue(failed, failed.contains("Retry") && !failed.contains("Photos and stories of cats"));
            // With no Retry left in the text, the error page has been replaced by the list.
            assertTrue(text, text.contains("Photos and stories of cats") && !text.contains("Retry"));
        } finally {
            back.stop();
        }
    }

    /** Drags a finger down the list from its top and lifts it, as a user pulls a list to refresh it. */
    private static void pullDown(Screens screens) {
        // getLocationInWindow gives window coordinates, which is the frame that activity
        // dispatchTouchEvent takes.
        View list = screens.find("#pull_down");
        int[] at = new int[2];
        list.getLocationInWindow(at);
        float x = at[0] + list.getWidth() / 2f;
        // The drag starts 20 px below the list's top edge, centred across its width.
        float y = at[1] + 20;
        Activity activity = screens.front();
        long down = SystemClock.uptimeMillis();
        activity.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        // Twenty moves, 16 ms and 20 px apart, take the finger 400 px down over 320 ms; the up at
        // 400 ms lands at that last position.
        for (int i = 1; i <= 20; i++) {
            activity.dispatchTouchEvent(MotionEvent.obtain(down, down + i * 16, MotionEvent.ACTION_MOVE, x, y + i * 20, 0));
        }
        activity.dispatchTouchEvent(MotionEvent.obtain(down, down + 400, MotionEvent.ACTION_UP, x, y + 400, 0));
        // The helper settles the app after the release, so the caller reads the screen only once
        // the gesture has been handled.
        screens.settle();
    }
}
