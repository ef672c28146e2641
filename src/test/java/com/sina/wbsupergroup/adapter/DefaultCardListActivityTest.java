package com.sina.wbsupergroup.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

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
 * error page, whose Retry loads it again.
 */
@RunWith(RobolectricTestRunner.class)
public class DefaultCardListActivityTest {
    @Test
    public void cardListShowsTheServersCards() {
        AppServer.pointAppAtLocalServer();
        Screens screens = new Screens().visitorFrame().route("wbchaohua://cardlist?containerid=100803_-_find");
        assertEquals(DefaultCardListActivity.class, screens.front().getClass());
        String text = screens.visibleText();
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
        String after = screens.tap("Follow").visibleText();
        screens.signOut();
        assertTrue(before, !before.contains("Following"));
        assertTrue(after, after.contains("Photos and stories of cats\n2 followers · 3 posts\nFollowing\n"));
    }

    @Test
    public void aListThatFailsToLoadShowsTheErrorPageAndReloadLoadsIt() throws IOException {
        ContentServer server = AppServer.pointAppAtLocalServer();
        Screens screens = new Screens().visitorFrame();
        int port = URI.create(server.baseUrl()).getPort();
        server.stop(); // the server is out of reach
        String failed = screens.route("wbchaohua://cardlist?containerid=100803_-_find").visibleText();
        ContentServer back = new ContentServer(Store.load()).start(port);
        try {
            String text = screens.tap("Retry").visibleText();
            assertTrue(failed, failed.contains("Retry") && !failed.contains("Photos and stories of cats"));
            assertTrue(text, text.contains("Photos and stories of cats"));
        } finally {
            back.stop();
        }
    }
}
