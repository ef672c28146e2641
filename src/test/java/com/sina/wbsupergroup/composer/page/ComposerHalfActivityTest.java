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

/** A comment from a post's detail page: the comment gate lets it through to the half-screen editor. */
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
        assertTrue(screens.visibleText(), screens.visibleText().contains("Mia\n"));
        assertTrue(screens.visibleText().contains("lovely crust"));
        try (InputStream in = new URL(server.baseUrl() + "/comment/list?id=5006").openStream()) {
            String comments = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            assertTrue(comments, comments.contains("lovely crust"));
        }
    }
}
