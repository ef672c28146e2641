package com.sina.wbsupergroup.feed.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.sina.wbsupergroup.sdk.models.JsonComment;
import com.sina.wbsupergroup.start.AppServer;
import com.sina.wbsupergroup.start.Screens;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;

/** The menu of a post in the home tab (MblogMenuBuilder's bottom sheet), signed in as Mia. */
@RunWith(RobolectricTestRunner.class)
public class MBlogListItemViewTest {
    private Screens screens;

    @Before
    public void signIn() {
        AppServer.pointAppAtLocalServer();
        screens = new Screens().visitorFrame().signIn();
    }

    /** Favorite on Nora's post: the toast says so and the menu then offers to remove it. */
    @Test
    public void favoriteFromTheMenu() {
        menuOf("Nora").tap("Favorite");
        assertEquals("Added to favourites", screens.toast());
        String menu = menuOf("Nora").visibleText();
        assertTrue(menu, menu.contains("Remove favorite") && menu.contains("Block this user"));
    }

    /** Mia's own post offers Delete: once confirmed, it is gone when the list refreshes. */
    @Test
    public void deleteOwnPostFromTheMenu() {
        String post = "Biscuit found the sunniest spot in the flat again."; // 5001, the first of hers in the list
        assertTrue(screens.visibleText(), screens.visibleText().contains(post));
        assertTrue(menuOf("Mia").tap("Delete").visibleText().contains("Delete this post?"));
        ListView confirm = (ListView) screens.find("#lv_choice_dialog");
        confirm.performItemClick(confirm.getChildAt(0), 0, 0);
        screens.settle();
        assertEquals("Deleted", screens.toast());
        String text = screens.tap("Following").visibleText();
        assertFalse(text, text.contains(post));
    }

    /** Nora follows Mia: from the menu of Nora's post Mia removes her as a follower, once confirmed. */
    @Test
    public void removeAFollowerFromTheMenu() {
        menuOf("Nora").tap("Remove follower");
        ListView confirm = (ListView) screens.find("#lv_choice_dialog");
        confirm.performItemClick(confirm.getChildAt(0), 0, 0);
        screens.settle();
        assertEquals("Follower removed", screens.toast());
    }

    /** Mia hides her own post from her profile; the menu then offers to unhide it, and back. */
    @Test
    public void hideAndUnhideOwnPost() {
        menuOf("Mia").tap("Hide");
        String menu = menuOf("Mia").visibleText();
        assertTrue(menu, menu.contains("\nUnhide\n"));
        screens.tap("Unhide");
        menu = menuOf("Mia").visibleText();
        assertTrue(menu, menu.contains("\nHide\n"));
    }

    /** Mia hosts Cats: on Leo's post there she marks it as essence, then pins it over the pinned one, once confirmed. */
    @Test
    public void hostMarksEssenceAndPins() {
        screens.tap("Discover").tap("Cats");
        menuOf("Leo").tap("Mark as essence");
        assertEquals("Added to essence", screens.toast());
        String text = menuOf("Leo").tap("Pin").visibleText();
        assertTrue(text, text.contains("Another post is pinned. Pin this one instead?"));
        screens.tap("OK");
        assertEquals("Pinned", screens.toast());
    }

    /** The host blocks Leo's post in her topic from its menu. */
    @Test
    public void hostBlocksAPost() {
        screens.tap("Discover").tap("Cats");
        menuOf("Leo").tap("Block in this topic");
        assertEquals("Post blocked", screens.toast());
    }

    /** Mia blocks Nora from the menu of her post in the home tab. */
    @Test
    public void blockAUser() {
        menuOf("Nora").tap("Block this user").tap("In this topic");
        assertEquals("User blocked", screens.toast());
    }

    /** Nora's post bound with one hot comment, where it showed none before: the comment shows. */
    @Test
    public void oneHotCommentAfterNone() throws Exception {
        MBlogListItemView item = (MBlogListItemView) itemBy(screens.front().getWindow().getDecorView(), "Nora");
        MBlogListItemView.MBlogListItemData data = item.getItemData();
        data.getMblog().setHotCommentList(new ArrayList<>());
        item.update(data, true, false, 0);
        data.getMblog().setHotCommentList(new ArrayList<>(Collections.singletonList(new JsonComment(new JSONObject(
                "{\"id\":\"7100\",\"text\":\"Best spot in the house.\",\"user\":{\"id\":\"1001\",\"screen_name\":\"Mia\"}}")))));
        item.update(data, true, false, 0);
        String text = screens.settle().visibleText();
        assertTrue(text, text.contains("Best spot in the house."));
    }

    /** Opens the menu of the first post in the list by this author, scrolling the list down to it. */
    private Screens menuOf(String author) {
        View item = itemBy(screens.front().getWindow().getDecorView(), author);
        for (int i = 0; item == null && i < 10; i++) {
            View list = listOf(screens.front().getWindow().getDecorView());
            if (list instanceof RecyclerView) {
                ((RecyclerView) list).scrollBy(0, list.getHeight() / 2);
            } else {
                ((AbsListView) list).scrollListBy(list.getHeight() / 2);
            }
            screens.settle();
            item = itemBy(screens.front().getWindow().getDecorView(), author);
        }
        if (item == null) {
            throw new AssertionError("no post by " + author + " on\n" + screens.visibleText());
        }
        item.findViewById(com.sina.wbsupergroup.R.id.iv_more_menu).performClick();
        return screens.settle();
    }

    /** The list that shows the posts. */
    private static View listOf(View v) {
        if ((v instanceof RecyclerView || v instanceof AbsListView) && v.isShown()
                && itemBy(v, null) != null) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = listOf(((ViewGroup) v).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The shown post by this author (any post for null). */
    private static View itemBy(View v, String author) {
        if (v instanceof MBlogListItemView && v.isShown()) {
            TextView nick = v.findViewById(com.sina.wbsupergroup.R.id.tv_nick_name);
            return author == null || author.contentEquals(nick.getText()) ? v : null;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = itemBy(((ViewGroup) v).getChildAt(i), author);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
