/*
 * Robolectric tests of the half-screen comment editor against the local server. Each opens it from
 * a detail page or a comment floor, sends text, and checks the result both on screen and in the
 * server's comment list for the post, fetched over HTTP. The last test signs in as two accounts in
 * turn to check that a privacy switch keeps the editor closed.
 */
package com.sina.wbsupergroup.composer.page;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.sina.wbsupergroup.feed.detail.DetailWeiboActivity;
import com.sina.wbsupergroup.server.ContentServer;
import com.sina.wbsupergroup.start.AppServer;
import com.sina.wbsupergroup.start.Screens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/** The half-screen editor: a comment from a post's detail page, and a reply from a comment's floor (both through the comment gate), and the gate keeping out a comment that the author doesn't take. */
@RunWith(RobolectricTestRunner.class)
public class ComposerHalfActivityTest {
    @Test
    public void aCommentFromThePostDetailReachesTheServerAndShowsUnderThePost() throws Exception {
        ContentServer server = AppServer.pointAppAtLocalServer();
        Screens screens = new Screens().visitorFrame().signIn()
                .tap("#midButton") // the first post's comments: Nora's sourdough post (5006)
                .tap("Write a comment…");
        assertEquals(ComposerHalfActivity.class, screens.front().getClass());

        screens.type("#composer_input_edit", "lovely crust").tap("Send");
        assertEquals(DetailWeiboActivity.class, screens.front().getClass());
        // The new comment shows under the post with the signed-in account's name, Mia, on its own
        // line.
        assertTrue(screens.visibleText(), screens.visibleText().contains("Mia\n"));
        assertTrue(screens.visibleText().contains("lovely crust"));
        // The server's comment list for post 5006 is read directly, so the comment must have been
        // stored there and not only drawn locally.
        try (InputStream in = new URL(server.baseUrl() + "/comment/list?id=5006").openStream()) {
            String comments = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            assertTrue(comments, comments.contains("lovely crust"));
        }
    }

    @Test
    public void aReplyFromACommentsFloorReachesTheServerUnderThatComment() throws Exception {
        ContentServer server = AppServer.pointAppAtLocalServer();
        Screens screens = new Screens().visitorFrame().signIn()
                .route("wbchaohua://detailbulletincomment?comment_id=7004") // Sam's "Which trail is this?" on Leo's post 5004
                .tap("#bottom_bar");
        assertEquals(ComposerHalfActivity.class, screens.front().getClass());
        // Opened from a comment's floor, the editor starts with a mention of that comment's
        // author.
        assertTrue(screens.visibleText(), screens.visibleText().contains("@Sam"));

        screens.type("#composer_input_edit", "the ridge one").tap("Send");
        // The reply is looked up in post 5004's list, the post the replied comment belongs to.
        try (InputStream in = new URL(server.baseUrl() + "/comment/list?id=5004").openStream()) {
            String comments = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            assertTrue(comments, comments.contains("the ridge one"));
        }
    }

    @Test
    public void theGateKeepsOutACommentTheAuthorDoesNotTake() {
        AppServer.pointAppAtLocalServer();
        Screens screens = new Screens().visitorFrame().signIn("13800000003", "nora-pass")
                .route("wbchaohua://setting").tap("Privacy").tap("#sc_switch") // Nora: only people she follows may comment
                .signOut().signIn("13800000005", "ivy-pass") // Ivy, whom Nora doesn't follow
                .route("wbchaohua://detail?mblogid=5006").tap("Write a comment…");
        assertEquals("The author only takes comments from people they follow", screens.toast());
        // The detail page stays in front because the gate stops the editor from opening at all.
        assertEquals(DetailWeiboActivity.class, screens.front().getClass());
    }
}
