package com.sina.wbsupergroup.video.blackstream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.sina.wbsupergroup.start.AppServer;
import com.sina.wbsupergroup.start.Screens;
import com.sina.wbsupergroup.video.VideoPlayManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The Topics tab's Recommend page shows a video post as a video card (1054); its tap opens the black stream. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1400dp")
public class BlackStreamActivityTest {

    private static Screens blackStream() {
        AppServer.pointAppAtLocalServer();
        Screens screens = new Screens().visitorFrame().signIn().tap("Topics").tap("Recommend");
        // scroll the list down to the video card
        View list = screens.find("Sam");
        while (!(list instanceof RecyclerView)) {
            list = (View) list.getParent();
        }
        for (int i = 0; i < 5 && screens.find("#video_content_tv") == null; i++) {
            list.scrollBy(0, 1000);
            screens.settle();
        }
        return screens.tap("#video_content_tv");
    }

    @Test
    public void aVideoCardOpensTheBlackStreamWithItsPost() {
        Screens screens = blackStream();
        assertEquals(BlackStreamActivity.class, screens.front().getClass());
        String text = screens.visibleText();
        assertTrue(text, text.contains("Sam") && text.contains("The trailer of Friday's film."));
    }

    /** A double tap pauses the playing video; the paused card stays lit with its title, not dimmed a few seconds later. */
    @Test
    public void aDoubleTapPausesTheVideoAndKeepsItsCardLit() {
        Screens screens = blackStream().tap("#bt_play").waitFor(1000);
        assertTrue(VideoPlayManager.getInstance().isPlaying());
        screens.doubleTap("#video_container");
        assertFalse(VideoPlayManager.getInstance().isPlaying());
        screens.waitFor(4000);
        assertNotNull("the paused card was dimmed", screens.find("#video_title"));
    }
}
