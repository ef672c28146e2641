/*
 * Signs in before each test and signs out after it, then taps the action buttons that cards carry,
 * through Screens. anotherUserFollows raises a topic's follower count outside the app by logging a
 * second account in on the local server over plain HTTP and following the topic in front. The last
 * two tests use that to show that the broadcast action and the local action both make the topic
 * page reload its header, going from 2 to 3 followers.
 */
package com.sina.wbsupergroup.foundation.action;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.sina.wbsupergroup.card.supertopic.SuperTopicActivity;
import com.sina.wbsupergroup.server.ContentServer;
import com.sina.wbsupergroup.start.AppServer;
import com.sina.wbsupergroup.start.Screens;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The action protocol from the cards that carry it: the sign-in list's Check in (request), a
 * followed topic's Following (sheet, its Unfollow a request and its Refresh a broadcast) and a
 * checked-in topic's Checked in (local) on the topic page.
 */
@RunWith(RobolectricTestRunner.class)
public class CardActionTest {
    /**
     * The server is kept for its base URL, which get uses.
     */
    private ContentServer server;
    private Screens screens;

    @Before
    public void signIn() {
        server = AppServer.pointAppAtLocalServer();
        screens = new Screens().visitorFrame().signIn();
    }

    @After
    public void signOut() {
        screens.signOut();
    }

    /** Another user (Ivy) follows the topic in front, through the server, as from her phone. */
    private void anotherUserFollows() throws Exception {
        // The topic id comes from the containerid parameter of the front screen's intent, so this
        // must be called while the topic page is in front.
        String topic = screens.front().getIntent().getData().getQueryParameter("containerid");
        // The login reply is JSON whose gsid is then passed to the follow request.
        String gsid = new JSONObject(get("/2/account/login?u=13800000005&p=ivy-pass")).getString("gsid");
        get("/operation/follow?gsid=" + gsid + "&obj_id=" + topic);
    }

    /**
     * Reads the whole response body as UTF-8. try-with-resources closes the stream, and any I/O
     * error propagates and fails the test.
     */
    private String get(String path) throws Exception {
        try (InputStream in = new URL(server.baseUrl() + path).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    @Test
    public void requestChecksInToOneTopicAndTheListCountsIt() {
        screens.tap("Me").tap("Check in to your topics");
        assertTrue(screens.visibleText(), screens.visibleText().contains("0 of 2 topics checked in today"));
        String text = screens.tap("Check in").visibleText(); // Cats' button, the first
        assertTrue(text, text.contains("1 of 2 topics checked in today") && text.contains("Checked in"));
    }

    @Test
    public void sheetOfAFollowedTopicUnfollowsIt() {
        // Following opens a sheet that lists the topic's title with Unfollow and Refresh.
        screens.tap("Discover").tap("Cats").tap("Following");
        String text = screens.visibleText();
        assertTrue(text, text.contains("Cats\n") && text.contains("Unfollow") && text.contains("Refresh"));
        text = screens.tap("Unfollow").visibleText();
        assertEquals(SuperTopicActivity.class, screens.front().getClass());
        // After Unfollow the topic page is still in front, with the count down from 2 to 1 and the
        // button back to Follow.
        assertTrue(text, text.contains("1\nfollowers") && text.contains("Follow\n") && !text.contains("Following"));
    }

    @Test
    public void broadcastHasTheTopicPageLoadItsHeaderAgain() throws Exception {
        screens.tap("Discover").tap("Cats");
        assertTrue(screens.visibleText(), screens.visibleText().contains("2\nfollowers"));
        anotherUserFollows();
        // The other account's follow happened on the server only. The page shows 3 only if
        // Refresh's broadcast made it load the header again; otherwise it would still show 2.
        String text = screens.tap("Following").tap("Refresh").visibleText();
        assertTrue(text, text.contains("3\nfollowers"));
    }

    @Test
    public void localActionOfACheckedInTopicHasThePageLoadItsHeaderAgain() throws Exception {
        screens.tap("Discover").tap("Cats").tap("Check in");
        assertTrue(screens.visibleText(), screens.visibleText().contains("Checked in"));
        anotherUserFollows();
        // Tapping Checked in runs the local action, which must reload the header just as the
        // broadcast does.
        String text = screens.tap("Checked in").visibleText();
        assertTrue(text, text.contains("3\nfollowers"));
    }
}
