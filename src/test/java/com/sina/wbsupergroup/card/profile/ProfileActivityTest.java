package com.sina.wbsupergroup.card.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.sina.wbsupergroup.start.AppServer;
import com.sina.wbsupergroup.start.Screens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A user's profile page from its link (route userinfo): the header and the user's posts, no posts, no such user. */
@RunWith(RobolectricTestRunner.class)
public class ProfileActivityTest {
    @Test
    public void profileShowsTheUserAndPosts() {
        AppServer.pointAppAtLocalServer();
        Screens screens = new Screens().visitorFrame().route("wbchaohua://userinfo?user_domain=1002");
        assertEquals(ProfileActivity.class, screens.front().getClass());
        String text = screens.visibleText();
        assertTrue(text, text.contains("Leo") && text.contains("Weekend hiker, weekday chess player") && text.contains("Follow"));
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
