package com.sina.wbsupergroup.card.supertopic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;

import com.sina.wbsupergroup.start.AppServer;
import com.sina.wbsupergroup.start.Screens;
import com.sina.weibo.wcff.view.EasterEggRainView;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * A topic page opened from a Discover card, its More menu (unfollow after a confirmation), its Follow
 * button, and its easter egg (a like rains the page's egg picture over it).
 */
@RunWith(RobolectricTestRunner.class)
public class SuperTopicActivityTest {
    private Screens screens;

    @Before
    public void openTopicFromDiscover() {
        AppServer.pointAppAtLocalServer();
        screens = new Screens().visitorFrame().signIn().tap("Discover").tap("Cats");
    }

    @After
    public void signOut() {
        screens.signOut();
    }

    @Test
    public void topicPageShowsItsHeaderAndPosts() {
        assertEquals(SuperTopicActivity.class, screens.front().getClass());
        String text = screens.visibleText();
        assertTrue(text, text.contains("followers") && text.contains("posts") && text.contains("Following") && text.contains("Mia"));
    }

    @Test
    public void menuUnfollowsAfterConfirmingAndTheHeaderFollowsAgain() {
        screens.tap("More").tap("Unfollow");
        assertEquals(STMenuConfirmActivity.class, screens.front().getClass());
        String text = screens.tap("Unfollow").visibleText();
        assertEquals(SuperTopicActivity.class, screens.front().getClass());
        assertTrue(text, text.contains("Follow\n") && !text.contains("Following"));

        text = screens.tap("Follow").visibleText();
        assertTrue(text, text.contains("Following"));
    }

    @Test
    public void likingAPostRainsThePagesEasterEgg() {
        // the rain removes itself when its animation ends, so what the page adds is watched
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
        screens.tap("#rightButton");
        assertTrue(added.toString(), added.stream().anyMatch(v -> v instanceof EasterEggRainView));
    }
}
