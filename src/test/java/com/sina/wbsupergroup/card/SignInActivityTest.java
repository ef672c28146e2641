package com.sina.wbsupergroup.card;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.sina.wbsupergroup.settings.calendar.CalendarRemindActivity;
import com.sina.wbsupergroup.start.AppServer;
import com.sina.wbsupergroup.start.Screens;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The sign-in list from the Me tab: the followed topics, checking in to all of them at once, and
 * the daily reminder.
 */
@RunWith(RobolectricTestRunner.class)
public class SignInActivityTest {
    private Screens screens;

    @After
    public void signOut() {
        screens.signOut();
    }

    @Test
    public void checkInToAllTopicsFromTheMeTab() {
        AppServer.pointAppAtLocalServer();
        screens = new Screens().visitorFrame().signIn().tap("Me").tap("Check in to your topics");
        assertEquals(SignInActivity.class, screens.front().getClass());
        String text = screens.visibleText();
        assertTrue(text, text.contains("Cats") && text.contains("Baking") && text.contains("0 of 2 topics checked in today"));

        screens.tap("#iv_btn");
        assertEquals("Checked in", screens.toast());
        // the list loads again from the server when it opens again
        text = screens.route("wbchaohua://signin?containerid=100803_-_signin").visibleText();
        assertTrue(text, text.contains("2 of 2 topics checked in today"));

        // the header's tip hands on to the daily calendar reminder
        screens.tap("Remind me every day");
        assertEquals(CalendarRemindActivity.class, screens.front().getClass());
    }
}
