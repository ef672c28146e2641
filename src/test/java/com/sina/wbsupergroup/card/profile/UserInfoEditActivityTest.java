/*
 * Robolectric tests that drive the signed-in profile editor through the Screens helper against the
 * local server from AppServer. They cover a gender change, the intro editor opening when the
 * profile request fails, and an intro that is refused when too long and saved when short. Each
 * test assigns the shared screens field, which the @After method signs out. Saved values are
 * checked by leaving the editor and routing to it again.
 */
package com.sina.wbsupergroup.card.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.sina.wbsupergroup.server.ContentServer;
import com.sina.wbsupergroup.start.AppServer;
import com.sina.wbsupergroup.start.Screens;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The profile editor shows the signed-in user's profile and saves a new gender on the server; its intro
 * editor refuses an intro over 140 characters and hands a shorter one back to be saved.
 */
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
        // contains is case-sensitive, so "Female" does not satisfy the "Male" check; the second
        // check shows the old value was replaced.
        assertTrue(text, text.contains("Male") && !text.contains("Female"));
        // a new editor loads the profile from the server again
        text = screens.back().route("wbchaohua://userinfoedit").visibleText();
        assertTrue(text, text.contains("Mia") && text.contains("Male") && !text.contains("Female"));
    }

    @Test
    public void introEditorOpensWhenTheProfileDidNotLoad() {
        ContentServer server = AppServer.pointAppAtLocalServer();
        screens = new Screens().visitorFrame().signIn();
        // The server is stopped only after signIn succeeded, so the editor's own profile request
        // is the one that fails.
        server.stop();
        screens.route("wbchaohua://userinfoedit").tap("#ll_desc");
        assertEquals(UserIntroEditActivity.class, screens.front().getClass());
    }

    @Test
    public void introEditedInItsEditorIsSaved() {
        AppServer.pointAppAtLocalServer();
        screens = new Screens().visitorFrame().signIn().route("wbchaohua://userinfoedit").tap("#ll_desc");
        assertEquals(UserIntroEditActivity.class, screens.front().getClass());

        // Each append adds 14 characters: ten appends reach exactly 140, which still passes the <=
        // 140 test, so the loop stops at 154, just over the limit.
        StringBuilder tooLong = new StringBuilder();
        while (tooLong.length() <= 140) {
            tooLong.append("Cats and tea. ");
        }
        screens.type("#et_intro", tooLong.toString()).tap("Save");
        assertEquals("The intro contains words that are not allowed", screens.toast());
        // The refused intro leaves the intro editor in front rather than returning to the profile
        // editor.
        assertEquals(UserIntroEditActivity.class, screens.front().getClass());

        String text = screens.type("#et_intro", "Three cats now").tap("Save").visibleText();
        assertTrue(text, text.contains("Three cats now"));
        text = screens.back().route("wbchaohua://userinfoedit").visibleText();
        // The old intro must be gone too, so the new one replaced it rather than being shown
        // beside it.
        assertTrue(text, text.contains("Three cats now") && !text.contains("Two cats and a lot of tea"));
    }
}
