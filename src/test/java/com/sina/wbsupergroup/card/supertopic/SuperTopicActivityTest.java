package com.sina.wbsupergroup.card.supertopic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.media.MediaPlayer;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;

import androidx.recyclerview.widget.RecyclerView;

import com.sina.wbsupergroup.card.profile.ProfileActivity;
import com.sina.wbsupergroup.feed.detail.DetailWeiboActivity;
import com.sina.wbsupergroup.server.ContentServer;
import com.sina.wbsupergroup.start.AppServer;
import com.sina.wbsupergroup.start.Screens;
import com.sina.weibo.wcff.view.EasterEggRainView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;

/**
 * A topic page opened from a Discover card: its header and posts, its speech tag (plays the topic's
 * clip), its channel tabs, a post opened
 * through the router, its live tip (opens the profile of who is live), its More menu (the topic's link copied from its share channels; unfollow
 * after a confirmation), its Follow button, its easter
 * egg (a like rains the page's egg picture over it, and so does an egg link), and its posts' next page at the list's end.
 */
@RunWith(RobolectricTestRunner.class)
public class SuperTopicActivityTest {
    private Screens screens;
    private ContentServer server;

    @Before
    public void openDiscover() {
        server = AppServer.pointAppAtLocalServer();
        screens = new Screens().visitorFrame().signIn().tap("Discover");
    }

    @After
    public void signOut() {
        screens.signOut();
    }

    /** Flings the list that holds this text to its end a few times, as a user does, letting it settle. */
    private Screens scrollToEnd(String textInList) {
        View v = screens.find(textInList);
        while (!(v instanceof RecyclerView) && !(v instanceof AbsListView)) {
            v = (View) v.getParent();
        }
        for (int i = 0; i < 3; i++) {
            if (v instanceof RecyclerView) {
                ((RecyclerView) v).smoothScrollToPosition(((RecyclerView) v).getAdapter().getItemCount() - 1);
            } else {
                ((AbsListView) v).smoothScrollToPosition(((AbsListView) v).getCount() - 1);
            }
            screens.settle();
        }
        return screens;
    }

    /** Draws the screen for a second of frames, as a phone does: a pager's slide moves only while drawn. */
    private void drawFrames() {
        View root = screens.front().getWindow().getDecorView();
        Canvas canvas = new Canvas(Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888));
        for (int i = 0; i < 20; i++) {
            root.draw(canvas);
            screens.waitFor(50);
        }
        screens.settle();
    }

    private static boolean onScreen(View v) {
        return v != null && v.getGlobalVisibleRect(new Rect());
    }

    @Test
    public void topicPageShowsItsHeaderAndPosts() {
        screens.tap("Cats");
        assertEquals(SuperTopicActivity.class, screens.front().getClass());
        String text = screens.visibleText();
        assertTrue(text, text.contains("followers") && text.contains("posts") && text.contains("Following")
                && text.contains("Biscuit found the sunniest spot in the flat again."));
    }

    @Test
    public void speechTagDownloadsAndPlaysTheTopicsClipAndATapStopsIt() {
        // the phone's decoder: the shadow player plays any file for a minute and hands on the player once it runs
        List<MediaPlayer> playing = new ArrayList<>();
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            ShadowMediaPlayer.MediaInfo clip = new ShadowMediaPlayer.MediaInfo(60_000, 0);
            clip.scheduleEventAtOffset(1, (player, shadow) -> playing.add(player));
            return clip;
        });
        screens.tap("Cats").tap("#animation_view");
        File[] cached = new File(screens.front().getExternalCacheDir(), "speech").listFiles();
        assertEquals(1, cached.length);
        assertTrue(cached[0].getName(), cached[0].getName().endsWith(".amr") && cached[0].length() == 156);
        assertTrue(playing.get(0).isPlaying());

        screens.tap("#animation_view");
        assertTrue(!playing.get(0).isPlaying());
    }

    @Test
    public void channelTabsShowTheirPostsAndAPostOpensItsDetail() {
        // the pages beside the one in front are laid out too, off the screen
        String essence = "Two cats, one box. Guess who won.";
        assertTrue(!onScreen(screens.tap("Cats").find(essence)));
        screens.tap("Essence");
        drawFrames(); // the pager slides to the tab's page while it is drawn
        assertTrue(screens.visibleText(), onScreen(screens.find(essence)));

        screens.tap(essence);
        assertEquals(DetailWeiboActivity.class, screens.front().getClass());
    }

    @Test
    public void scrollingToTheEndOfThePostsLoadsTheNextPage() {
        scrollToEnd("Cats").tap("Chess"); // 16 posts: 15 a page
        String text = screens.visibleText();
        assertTrue(text, text.contains("16\nposts") && !text.contains("Archive puzzle 1:"));
        text = scrollToEnd("Archive puzzle 14: Black to move and win two pawns.").visibleText();
        assertTrue(text, text.contains("Archive puzzle 1: White to move and mate in one."));
    }

    @Test
    public void liveTipShowsWhoIsLiveAndOpensTheirProfile() {
        scrollToEnd("Cats").tap("Film Club").waitFor(1500); // the page asks for its live tip a second after it shows
        String text = screens.visibleText();
        assertTrue(text, text.contains("Sam is live: tonight's film talk"));
        screens.tap("Sam is live: tonight's film talk");
        assertEquals(ProfileActivity.class, screens.front().getClass());
    }

    @Test
    public void menuUnfollowsAfterConfirmingAndTheHeaderFollowsAgain() {
        screens.tap("Cats").tap("More").tap("Unfollow");
        assertEquals(STMenuConfirmActivity.class, screens.front().getClass());
        String text = screens.tap("Unfollow").visibleText();
        assertEquals(SuperTopicActivity.class, screens.front().getClass());
        assertTrue(text, text.contains("Follow\n") && !text.contains("Following"));

        text = screens.tap("Follow").visibleText();
        assertTrue(text, text.contains("Following"));
    }

    @Test
    public void menuCopiesTheTopicsLink() {
        String text = screens.tap("Cats").tap("More").visibleText();
        assertTrue(text, text.contains("Copy link"));
        ClipboardManager clipboard = (ClipboardManager) screens.front().getSystemService(Context.CLIPBOARD_SERVICE);
        screens.tap("Copy link");
        String link = clipboard.getPrimaryClip().getItemAt(0).getText().toString();
        assertTrue(link, link.contains("/supertopic?containerid=100808"));
    }

    /** The views that the page in front adds over itself from now on (a rain removes itself when it ends). */
    private List<View> watchAddedViews() {
        List<View> added = new ArrayList<>();
        ((ViewGroup) screens.front().findViewById(android.R.id.content)).setOnHierarchyChangeListener(
                new ViewGroup.OnHierarchyChangeListener() {
                    @Override
                    public void onChildViewAdded(View parent, View child) {
                        added.add(child);
                    }

                    @Override
                    public void onChildViewRemoved(View parent, View child) {
                    }
                });
        return added;
    }

    @Test
    public void likingAPostRainsThePagesEasterEgg() {
        screens.tap("Cats");
        List<View> added = watchAddedViews();
        screens.tap("#rightButton");
        assertTrue(added.toString(), added.stream().anyMatch(v -> v instanceof EasterEggRainView));
    }

    @Test
    public void anEggLinkRainsItsPictureOverTheTopicPage() {
        screens.tap("Cats");
        List<View> added = watchAddedViews();
        String eggs = "[{\"type\":\"rain\",\"url\":\"" + server.baseUrl() + "/pic/avatar/avatar_1002\"}]";
        screens.route("wbchaohua://pageeasteregg?page_eggs=" + Uri.encode(eggs));
        assertEquals(SuperTopicActivity.class, screens.front().getClass());
        assertTrue(added.toString(), added.stream().anyMatch(v -> v instanceof EasterEggRainView));
    }
}
