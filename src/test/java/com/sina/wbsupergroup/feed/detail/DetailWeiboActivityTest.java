package com.sina.wbsupergroup.feed.detail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.sina.wbsupergroup.feed.view.BaseSmallPageView;
import com.sina.wbsupergroup.start.AppServer;
import com.sina.wbsupergroup.start.Screens;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The post detail page (route "detail"), signed in as Mia. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = DialogOnCreateShadow.class)
public class DetailWeiboActivityTest {
    private Screens screens;

    @Before
    public void signIn() {
        AppServer.pointAppAtLocalServer();
        screens = new Screens().visitorFrame().signIn();
    }

    /** Liking from the bottom bar counts the like on the page (the tab and the bar). */
    @Test
    public void likeFromTheBottomBar() {
        String text = screens.route("wbchaohua://detail?mblogid=5004").visibleText();
        assertTrue(text, text.contains("Fog on the ridge this morning") && text.contains("Likes 1"));
        text = screens.tap("#bottom_bar_like_ly").visibleText();
        assertTrue(text, text.contains("Likes 2\n") && text.endsWith("Write a comment…\n2\n"));
    }

    /** The bottom bar's share opens the post's share panel, whose Copy link copies the post's link. */
    @Test
    public void shareFromTheBottomBar() {
        String text = screens.route("wbchaohua://detail?mblogid=5004").tap("#bottom_bar_share_ly").visibleText();
        assertTrue(text, text.contains("Forward\nCopy link\n"));
        screens.tap("Copy link");
        ClipboardManager clipboard = (ClipboardManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CLIPBOARD_SERVICE);
        String copied = clipboard.getPrimaryClip().getItemAt(0).getText().toString();
        assertTrue(copied, copied.contains("/detail?mblogid=5004"));
    }

    /**
     * Sam's video post, scrolled to its comments, then the reposts and likes tabs: each shows its
     * list (the page re-laid itself out without end on these tabs before).
     */
    @Test
    public void repostsAndLikesTabsOfAVideoPost() {
        screens.route("wbchaohua://detail?mblogid=5013");
        ListView list = (ListView) screens.find("#tweet_list");
        list.setSelection(list.getHeaderViewsCount());
        String text = screens.settle().visibleText();
        assertTrue(text, text.contains("That music!"));
        text = screens.tap("Reposts 0").visibleText();
        assertTrue(text, text.contains("No reposts yet"));
        text = screens.tap("Likes 1").visibleText();
        assertTrue(text, text.contains("Likes 1\nNora\n"));
    }

    /** Sam's video post: its video card is drawn on the small page's card background (it had none). */
    @Test
    public void videoCardHasItsBackground() {
        ViewGroup card = (ViewGroup) screens.route("wbchaohua://detail?mblogid=5013").find("#mcvCard");
        View page = card.getChildAt(card.getChildCount() - 1);
        assertTrue(page.getClass().getName(), page instanceof BaseSmallPageView);
        assertNotNull(page.getBackground());
    }

    /**
     * Sam's vote post: its comments come newest first (Latest), and the order header's Hot shows
     * Nora's liked comment with Leo's newer, unliked one folded behind "Show more hot comments".
     */
    @Test
    public void hotOrderOfComments() {
        screens.route("wbchaohua://detail?mblogid=5008");
        ListView list = (ListView) screens.find("#tweet_list");
        list.setSelection(list.getHeaderViewsCount());
        String text = screens.settle().visibleText();
        int friday = text.indexOf("Friday works for me.");
        assertTrue(text, text.contains("Hot\nLatest\n") && friday >= 0 && friday < text.indexOf("Saturday please!"));
        // the hot order shows the liked comments; the others fold behind "Show more hot comments"
        text = screens.tap("Hot").visibleText();
        assertTrue(text, text.contains("Saturday please!\n") && text.contains("Show more hot comments")
                && !text.contains("Friday works for me."));
        text = screens.tap("Show more hot comments").visibleText();
        int saturday = text.indexOf("Saturday please!");
        assertTrue(text, saturday >= 0 && saturday < text.indexOf("Friday works for me.")
                && !text.contains("Show more hot comments"));
    }

    /** Scrolled to its comments, Mia's cat post shows Leo's comment with her reply under it. */
    @Test
    public void aCommentShowsItsReplies() {
        String text = screens.route("wbchaohua://detail?mblogid=5001").swipe("#tweet_list", "up").visibleText();
        assertTrue(text, text.contains("Biscuit has the right idea.\nMiaHe only moves for dinner.\n"));
    }

    /** On Nora's post, Mia deletes her own comment from its menu, once confirmed. */
    @Test
    public void deleteOwnComment() {
        screens.route("wbchaohua://detail?mblogid=5006");
        ListView list = (ListView) screens.find("#tweet_list");
        list.setSelection(list.getHeaderViewsCount());
        String text = screens.settle().visibleText();
        assertTrue(text, text.contains("Saving this for the weekend."));
        text = tapRow("Saving this for the weekend.").tap("Delete").visibleText();
        assertTrue(text, text.contains("OK"));
        text = screens.tap("OK").visibleText();
        assertFalse(text, text.contains("Saving this for the weekend."));
    }

    /** The page's more sheet: Mia favourites Nora's post, then deletes her own, once confirmed. */
    @Test
    public void moreMenuFavouritesAndDeletes() {
        screens.route("wbchaohua://detail?mblogid=5006").tap("#detail_activity_header_right_button").tap("Favorite");
        assertEquals("Added to favourites", screens.toast());
        String text = screens.route("wbchaohua://detail?mblogid=5007").tap("#detail_activity_header_right_button")
                .tap("Delete").visibleText();
        assertTrue(text, text.contains("OK"));
        screens.tap("OK");
        assertEquals("Post deleted", screens.toast());
    }

    /** A tap on the list row that shows this text (the text itself takes taps on its links). */
    private Screens tapRow(String text) {
        View row = screens.find(text);
        while (!(row.getParent() instanceof AdapterView)) {
            row = (View) row.getParent();
        }
        AdapterView<?> list = (AdapterView<?>) row.getParent();
        int position = list.getPositionForView(row);
        list.performItemClick(row, position, list.getItemIdAtPosition(position));
        return screens.settle();
    }
}
