/*
 * Opens About through a route that carries pagefloatkey, the float button's label, and
 * callbackurl, where going back leads. The tests check the float back button held by the
 * FloatBackViewManager singleton: its text, its close control, and where finishing the screen or
 * tapping the button goes. That destination is read from the application shadow's next started
 * activity, a VIEW intent carrying the callback URL. The cases are a first link, a second link
 * that replaces the first, and a link delivered through onNewIntent to a screen that is already
 * open.
 */
package com.sina.wbsupergroup.foundation.floatview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import com.sina.wbsupergroup.foundation.R;
import com.sina.wbsupergroup.start.AppServer;
import com.sina.wbsupergroup.start.Screens;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The float back button of a link from another app (pagefloatkey + callbackurl). */
@RunWith(RobolectricTestRunner.class)
public class FloatBackViewTest {

    @Test
    public void aLinkFromAnotherAppShowsTheBackButtonAndClosingTheScreenGoesBackToIt() {
        AppServer.pointAppAtLocalServer();
        Screens screens = new Screens().visitorFrame().route("wbchaohua://setting/about?pagefloatkey="
                + Uri.encode("Back to Notes") + "&callbackurl=" + Uri.encode("notes://open?id=7"));
        Activity about = screens.front();
        // The button is taken from the singleton manager, not from the activity, so the later
        // checks act on that same view.
        View button = FloatBackViewManager.getInstance().getFloatBackView();
        assertTrue(button.isShown());
        assertEquals("Back to Notes", ((TextView) button.findViewById(R.id.tv_third_float)).getText().toString());

        // its × hides it for the rest of the visit
        button.findViewById(R.id.close_window).performClick();
        screens.settle();
        // After its close control is clicked the button is hidden. The checks below show that the
        // callback survives the close.
        assertFalse(button.isShown());

        // closing the screen still goes back to the app that opened the link
        screens.find("#button_left").performClick();
        assertTrue(about.isFinishing());
        // getNextStartedActivity hands back a started intent recorded on the application shadow,
        // here the VIEW intent aimed at the calling app.
        Intent back = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, back.getAction());
        assertEquals("notes://open?id=7", back.getDataString());
    }

    @Test
    public void aLinkFromASecondAppTakesTheBackButtonToThatApp() {
        AppServer.pointAppAtLocalServer();
        Screens screens = new Screens().visitorFrame().route("wbchaohua://setting/about?pagefloatkey="
                + Uri.encode("Back to Notes") + "&callbackurl=" + Uri.encode("notes://open?id=7"));
        // A second route with new keys replaces both the label and the callback on the manager's
        // button.
        screens.route("wbchaohua://setting/about?pagefloatkey=" + Uri.encode("Back to Mail")
                + "&callbackurl=" + Uri.encode("mail://inbox"));
        View button = FloatBackViewManager.getInstance().getFloatBackView();
        assertEquals("Back to Mail", ((TextView) button.findViewById(R.id.tv_third_float)).getText().toString());

        button.findViewById(R.id.hide_window).performClick();
        // Tapping the button starts the second link's callback, not the first one.
        assertEquals("mail://inbox", shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getDataString());
    }

    @Test
    public void aLinkFromAnotherAppDeliveredToAnOpenScreenTakesItBackThere() {
        AppServer.pointAppAtLocalServer();
        // This route carries no float keys. The keys arrive only later, with the new intent.
        Screens screens = new Screens().visitorFrame().route("wbchaohua://setting/about");
        Activity about = screens.front();
        // the link reaches the screen already open (single top), through onNewIntent
        InstrumentationRegistry.getInstrumentation().callActivityOnNewIntent(about, new Intent(Intent.ACTION_VIEW,
                Uri.parse("wbchaohua://setting/about?pagefloatkey=" + Uri.encode("Back to Notes")
                        + "&callbackurl=" + Uri.encode("notes://open?id=7"))));
        // Settling lets the screen finish handling the new intent before its left button is
        // pressed.
        screens.settle();

        screens.find("#button_left").performClick();
        assertTrue(about.isFinishing());
        assertEquals("notes://open?id=7", shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getDataString());
    }
}
