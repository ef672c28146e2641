package com.sina.wbsupergroup.card.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.AbsListView;

import com.sina.wbsupergroup.start.AppServer;
import com.sina.wbsupergroup.start.Screens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A user's profile page from its link (route userinfo): the header and the user's posts page by page, no posts, no such user. */
@RunWith(RobolectricTestRunner.class)
public class ProfileActivityTest {
    @Test
    public void profileShowsTheUserAndPosts() {
        AppServer.pointAppAtLocalServer();
        Screens screens = new Screens().visitorFrame().route("wbchaohua://userinfo?user_domain=1002");
        assertEquals(ProfileActivity.class, screens.front().getClass());
        String text = screens.visibleText();
        assertTrue(text, text.contains("Leo") && text.contains("Weekend hiker, weekday chess player") && text.contains("Follow"));
        // 17 posts, 15 a page: the list's end loads the next page of the user's posts
        assertFalse(text, text.contains("Archive puzzle 1:"));
        View list = screens.find("Puzzle of the day: white to move and mate in two. #Chess#");
        while (!(list instanceof AbsListView)) {
            list = (View) list.getParent();
        }
        for (int i = 0; i < 3; i++) {
            ((AbsListView) list).smoothScrollToPosition(((AbsListView) list).getCount() - 1);
            screens.settle();
        }
        text = screens.visibleText();
        assertTrue(text, text.contains("Archive puzzle 1: White to move and mate in one."));
    }

    /** Kai has no posts: the profile asks for its posts channel on its own and shows the app's empty note. */
    @Test
    public void aProfileWithoutPostsShowsTheEmptyNote() {
        AppServer.pointAppAtLocalServer();
        Screens screens = new Screens().visitorFrame().route("wbchaohua://userinfo?user_domain=1006");
        String text = screens.visibleText();
        assertTrue(text, text.contains("Kai") && text.contains("No content"));
        assertFalse(text, text.contains("Reload"));
    }

    /** A link to a user the server doesn't have: the page shows the server's error answer with Reload. */
    @Test
    public void anUnknownUserShowsTheServersError() {
        AppServer.pointAppAtLocalServer();
        Screens screens = new Screens().visitorFrame().route("wbchaohua://userinfo?user_domain=987654");
        String text = screens.visibleText();
        assertTrue(text, text.contains("user does not exist(20003)") && text.contains("Reload"));
    }
}
