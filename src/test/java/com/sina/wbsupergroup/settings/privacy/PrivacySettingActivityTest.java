/*
 * Turns the comment switch on the Privacy page off, goes back and opens the page again, then
 * checks that the switch is still off. Each test ends by signing out through the shared Screens
 * helper.
 */
package com.sina.wbsupergroup.settings.privacy;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import androidx.appcompat.widget.SwitchCompat;

import com.sina.wbsupergroup.start.AppServer;
import com.sina.wbsupergroup.start.Screens;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Settings → Privacy: the server's switches show, and a switch turned off is kept by the server. */
@RunWith(RobolectricTestRunner.class)
public class PrivacySettingActivityTest {
    private final Screens screens = new Screens();

    @After
    public void signOut() {
        screens.signOut();
    }

    @Test
    public void aSwitchTurnedOffStaysOffWhenThePageOpensAgain() {
        AppServer.pointAppAtLocalServer();
        screens.visitorFrame().signIn().route("wbchaohua://setting").tap("Privacy");
        assertTrue(screens.visibleText(), screens.visibleText().contains("Anyone can comment on my posts"));
        SwitchCompat comments = (SwitchCompat) screens.find("#sc_switch");
        assertTrue(comments.isChecked());

        // Going back and tapping Privacy again opens the page anew, so the switch state is read
        // from a fresh page and not from the view that was just tapped.
        screens.tap("#sc_switch").back().tap("Privacy");
        assertFalse(((SwitchCompat) screens.find("#sc_switch")).isChecked());
    }
}
