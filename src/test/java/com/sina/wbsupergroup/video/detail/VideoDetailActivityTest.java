package com.sina.wbsupergroup.video.detail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.sina.wbsupergroup.start.AppServer;
import com.sina.wbsupergroup.start.Screens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The video post of the Film Club topic (Discover → Film Club), as a signed-in user finds it. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1400dp")
public class VideoDetailActivityTest {

    private static Screens filmClub() {
        AppServer.pointAppAtLocalServer();
        return new Screens().visitorFrame().signIn().tap("Discover").tap("Film Club");
    }

    /** Tapping the post opens the video detail page with the post and its comment. */
    @Test
    public void aVideoPostOpensTheVideoDetailWithItsComments() {
        Screens screens = filmClub().tap("#main_card");
        assertEquals(VideoDetailActivity.class, screens.front().getClass());
        String text = screens.visibleText();
        assertTrue(text, text.contains("The trailer of Friday's film.") && text.contains("That music!"));
    }
}
