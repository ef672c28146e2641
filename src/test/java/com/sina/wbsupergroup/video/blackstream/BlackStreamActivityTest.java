package com.sina.wbsupergroup.video.blackstream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.view.InputDevice;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.sina.wbsupergroup.start.AppServer;
import com.sina.wbsupergroup.start.Screens;
import com.sina.wbsupergroup.video.VideoPlayManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;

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

    /** A finger's two quick taps at the centre of the view, as a double tap on a device. */
    private static void doubleTap(View window, View v) {
        Rect r = new Rect();
        v.getGlobalVisibleRect(r);
        for (int i = 0; i < 2; i++) {
            long down = SystemClock.uptimeMillis();
            for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
                MotionEvent e = MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, r.exactCenterX(), r.exactCenterY(), 0);
                e.setSource(InputDevice.SOURCE_TOUCHSCREEN);
                window.dispatchTouchEvent(e);
                e.recycle();
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(60));
            }
        }
    }

    /** A double tap pauses the playing video; the paused card stays lit with its title, not dimmed a few seconds later. */
    @Test
    public void aDoubleTapPausesTheVideoAndKeepsItsCardLit() {
        Screens screens = blackStream().tap("#bt_play").waitFor(1000);
        assertTrue(VideoPlayManager.getInstance().isPlaying());
        doubleTap(screens.front().getWindow().getDecorView(), screens.find("#video_container"));
        assertFalse(VideoPlayManager.getInstance().isPlaying());
        screens.waitFor(4000);
        assertNotNull("the paused card was dimmed", screens.find("#video_title"));
    }
}
