package com.sina.wbsupergroup.card.fragment;

import static org.junit.Assert.assertTrue;

import com.sina.wbsupergroup.start.AppServer;
import com.sina.wbsupergroup.start.Screens;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The main frame's Discover, Topics and Me tabs of a signed-in user, from the app's start. */
@RunWith(RobolectricTestRunner.class)
public class FrameTabsTest {
    private Screens screens;

    @Before
    public void signIn() {
        AppServer.pointAppAtLocalServer();
        screens = new Screens().visitorFrame().signIn();
    }

    @After
    public void signOut() {
        screens.signOut();
    }

    @Test
    public void discoverTabListsTheTopics() {
        String text = screens.tap("Discover").visibleText();
        assertTrue(text, text.contains("Photos and stories of cats") && text.contains("Bread, cakes and everything from the oven"));
    }

    @Test
    public void topicsTabHasAPageForEachFollowedTopic() {
        String text = screens.tap("Topics").visibleText();
        assertTrue(text, text.contains("Recommend\nDiscover\nCats\nBaking\n"));
    }

    @Test
    public void meTabShowsTheSignedInUser() {
        String text = screens.tap("Me").visibleText();
        assertTrue(text, text.contains("Mia") && text.contains("Followers") && text.contains("Check in to your topics"));
    }
}
