package com.sina.wbsupergroup.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.sina.wbsupergroup.start.AppServer;
import com.sina.wbsupergroup.start.Screens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The app's start: the privacy prompt, the visitor frame, and signing in to the main frame. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @Test
    public void agreeingOpensTheVisitorFrameAndSigningInTheMainFrame() {
        AppServer.pointAppAtLocalServer();
        Screens screens = new Screens().visitorFrame();
        assertEquals(VisitorFrameActivity.class, screens.front().getClass());
        // the feed tab shows the local server's posts under the five tabs
        assertTrue(screens.visibleText(), screens.visibleText().contains("Nora\n1hours ago"));
        assertTrue(screens.visibleText().contains("Home\nDiscover\nTopics\nMessages\nMe"));
        screens.signIn();
        assertEquals(MainFrameActivity.class, screens.front().getClass());
    }
}
