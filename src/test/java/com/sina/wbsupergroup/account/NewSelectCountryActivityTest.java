/*
 * Checks the country picker opened from the login screen's area code. The side index is touched
 * until the wanted country row exists. Tapping that row returns to the login screen showing the
 * country's dialing code. Each touch is followed by a short idle of the main looper and retried
 * for up to five seconds.
 */
package com.sina.wbsupergroup.account;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.sina.wbsupergroup.start.AppServer;
import com.sina.wbsupergroup.start.Screens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/** The login screen's area code opens the country picker; the country picked there comes back. */
@RunWith(RobolectricTestRunner.class)
public class NewSelectCountryActivityTest {
    @Test
    public void aCountryPickedFromTheServersListBecomesTheLoginAreaCode() {
        AppServer.pointAppAtLocalServer();
        Screens screens = new Screens().visitorFrame().route("wbchaohua://login").tap("#tv_area_Code");
        assertEquals(NewSelectCountryActivity.class, screens.front().getClass());

        View index = screens.find("#libIndex");
        long end = System.currentTimeMillis() + 5000;
        while (screens.find("United Kingdom") == null && System.currentTimeMillis() < end) {
            // the index bar's last letter (U, below C and H) scrolls the list to its countries
            index.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, index.getHeight() - 5, 0));
            index.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 5, index.getHeight() - 5, 0));
            // Idling the main looper for 50 ms lets the scroll and any posted work run before the
            // next find.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        screens.tap("United Kingdom");

        assertEquals(AccountActivity.class, screens.front().getClass());
        // The picked country's dialing code replaces the area code text on the login screen.
        assertEquals("+44", ((TextView) screens.find("#tv_area_Code")).getText().toString());
    }
}
