package com.sina.wbsupergroup.feed.newfeed.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonParser;
import com.sina.wbsupergroup.feed.detail.DetailWeiboActivity;
import com.sina.wbsupergroup.server.ContentServer;
import com.sina.wbsupergroup.start.AppServer;
import com.sina.wbsupergroup.start.Screens;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

/** The home tab of the main frame, signed in as Mia (who follows Nora). */
@RunWith(RobolectricTestRunner.class)
public class FeedFragmentTest {
    private ContentServer server;
    private Screens screens;

    @Before
    public void signIn() {
        server = AppServer.pointAppAtLocalServer();
        screens = new Screens().visitorFrame().signIn();
    }

    /** Tapping the channel that is showing refreshes it: what Nora posted since comes on top. */
    @Test
    public void refreshBringsNewPosts() throws IOException {
        postAs("13800000003", "nora-pass", "Rye loaf next");
        assertFalse(screens.visibleText(), screens.visibleText().contains("Rye loaf next"));
        String text = screens.tap("Following").visibleText();
        assertTrue(text, text.contains("Rye loaf next"));
    }

    /** A post of the home tab opens its detail: the body (its full text, cut in the list), then its comments below it. */
    @Test
    public void tappingAPostOpensItsDetail() {
        String text = screens.tap("#tv_time").visibleText();
        assertEquals(DetailWeiboActivity.class, screens.front().getClass());
        assertTrue(text, text.contains("Nora\n") && text.contains("The crust sings when it cools."));
        ListView list = (ListView) screens.find("#tweet_list");
        list.setSelection(list.getHeaderViewsCount());
        text = screens.settle().visibleText();
        assertTrue(text, text.contains("Mia\n") && text.contains("Saving this for the weekend."));
    }

    /** A post of nine short lines shows its first seven in the list, the seventh whole. */
    @Test
    public void aPostOfManyLinesIsCutAfterAWholeLine() throws IOException {
        postAs("13800000003", "nora-pass", "Line 1\nLine 2\nLine 3\nLine 4\nLine 5\nLine 6\nLine 7\nLine 8\nLine 9");
        String text = screens.tap("Following").visibleText();
        assertTrue(text, text.contains("Line 6\nLine 7") && !text.contains("Line 8"));
    }

    /** Scrolled to its end, the tab asks the server for the next page and shows it below the first. */
    @Test
    public void loadMoreAtTheEnd() throws IOException {
        for (int i = 1; i <= 20; i++) {
            postAs("13800000003", "nora-pass", "Loaf " + i);
        }
        RecyclerView list = shownList(screens.tap("Following").front().getWindow().getDecorView());
        int firstPage = list.getAdapter().getItemCount();
        assertEquals(15, firstPage);
        list.scrollToPosition(list.getLayoutManager().getItemCount() - 1);
        screens.settle();
        // the list comes to rest at its end, as after a fling
        list.smoothScrollBy(0, list.getHeight());
        screens.settle();
        assertTrue(list.getAdapter().getItemCount() > firstPage);
    }

    /** A post's buttons open the composer: a comment on a post that has none yet, a repost from its share sheet. */
    @Test
    public void commentAndRepostOpenTheComposer() throws IOException {
        postAs("13800000003", "nora-pass", "Rye loaf next");
        String text = screens.tap("Following").tap("#midButton").visibleText();
        assertTrue(text, text.contains("[Write a comment…]"));
        text = screens.back().tap("#leftButton").tap("Forward").visibleText();
        assertTrue(text, text.contains("Repost\n") && text.contains("Rye loaf next"));
    }

    private static RecyclerView shownList(View v) {
        if (v instanceof RecyclerView && v.isShown()) {
            return (RecyclerView) v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            RecyclerView found = shownList(((ViewGroup) v).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Another member posts through the server, as the app does (a GET carries the same parameters). */
    private void postAs(String phone, String password, String text) throws IOException {
        String gsid = JsonParser.parseString(get("/2/account/login?u=" + phone + "&p=" + password))
                .getAsJsonObject().get("gsid").getAsString();
        get("/operation/statuses/post?gsid=" + gsid + "&status=" + URLEncoder.encode(text, "UTF-8"));
    }

    private String get(String path) throws IOException {
        try (InputStream in = new URL(server.baseUrl() + path).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }
}
