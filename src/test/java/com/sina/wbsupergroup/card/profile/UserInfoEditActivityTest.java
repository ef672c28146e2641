package com.sina.wbsupergroup.card.profile;

import static org.junit.Assert.assertTrue;

import com.sina.wbsupergroup.start.AppServer;
import com.sina.wbsupergroup.start.Screens;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The profile editor shows the signed-in user's profile and saves a new gender on the server. */
@RunWith(RobolectricTestRunner.class)
public class UserInfoEditActivityTest {
    private Screens screens;

    @After
    public void signOut() {
        screens.signOut();
    }

    @Test
    public void genderPickedInTheEditorIsSaved() {
        AppServer.pointAppAtLocalServer();
        screens = new Screens().visitorFrame().signIn().route("wbchaohua://userinfoedit");
        String text = screens.visibleText();
        assertTrue(text, text.contains("Mia") && text.contains("Female") && text.contains("Two cats and a lot of tea"));

        screens.tap("#ll_gender").tap("Male");
        text = screens.visibleText();
        assertTrue(text, text.contains("Male") && !text.contains("Female"));
        // a new editor loads the profile from the server again
        text = screens.back().route("wbchaohua://userinfoedit").visibleText();
        assertTrue(text, text.contains("Mia") && text.contains("Male") && !text.contains("Female"));
    }
}
