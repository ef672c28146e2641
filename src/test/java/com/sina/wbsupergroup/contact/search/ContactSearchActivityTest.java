package com.sina.wbsupergroup.contact.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.sina.wbsupergroup.composer.page.ComposerMainActivity;
import com.sina.wbsupergroup.start.AppServer;
import com.sina.wbsupergroup.start.Screens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ContactSearchActivityTest {

    /** The composer's @ tool lists the users the signed-in user follows under its title; the one tapped goes into the post as "@name ". */
    @Test
    public void atToolPutsARecentContactIntoThePost() {
        AppServer.pointAppAtLocalServer();
        Screens screens = new Screens().visitorFrame().signIn()
                .route("wbchaohua://composer?composer_launcher_type=0").tap("#composer_at_btn");
        assertEquals(ContactSearchActivity.class, screens.front().getClass());
        String text = screens.visibleText();
        assertTrue(text, text.contains("Recent") && text.contains("Leo") && text.contains("Nora"));

        screens.tap("Leo");
        assertEquals(ComposerMainActivity.class, screens.front().getClass());
        assertTrue(screens.visibleText(), screens.visibleText().contains("@Leo "));
    }

    /** A typed part of a followed user's name lists that user under the followed users; the one tapped goes into the post. */
    @Test
    public void typedNameOfAFollowedUserGoesIntoThePost() {
        AppServer.pointAppAtLocalServer();
        Screens screens = new Screens().visitorFrame().signIn()
                .route("wbchaohua://composer?composer_launcher_type=0").tap("#composer_at_btn")
                .type("#search_text_edit", "No");
        String text = screens.visibleText();
        assertTrue(text, text.contains("People I follow") && text.contains("Nora") && !text.contains("Leo"));

        screens.tap("Nora");
        assertEquals(ComposerMainActivity.class, screens.front().getClass());
        assertTrue(screens.visibleText(), screens.visibleText().contains("@Nora "));
    }

    /** Text typed on while the search for its first letters still waits to be shown is the text searched. */
    @Test
    public void textTypedOnWhileASearchIsPendingIsTheOneSearched() throws InterruptedException {
        AppServer.pointAppAtLocalServer();
        Screens screens = new Screens().visitorFrame().signIn()
                .route("wbchaohua://composer?composer_launcher_type=0").tap("#composer_at_btn");
        EditText field = (EditText) screens.find("#search_text_edit");
        field.setText("N");
        Thread.sleep(1000); // the search for "N" runs; the main thread hasn't shown its result yet
        field.setText("Nx");
        Thread.sleep(1000);
        String text = screens.settle().visibleText();
        assertTrue(text, text.contains("Search all users for \"Nx\"") && !text.contains("Nora"));
    }

    /** A typed name that no followed user has leads to the network user search; the user picked there goes into the post. */
    @Test
    public void typedNameFoundAcrossTheNetworkGoesIntoThePost() {
        AppServer.pointAppAtLocalServer();
        Screens screens = new Screens().visitorFrame().signIn()
                .route("wbchaohua://composer?composer_launcher_type=0").tap("#composer_at_btn")
                .type("#search_text_edit", "Sam").tap("#search_text_edit");
        assertTrue(screens.visibleText(), screens.visibleText().contains("@Sam"));

        screens.tap("Search all users for \"Sam\"");
        assertEquals(ContactNetSearchActivity.class, screens.front().getClass());

        screens.tap("Sam");
        assertEquals(ComposerMainActivity.class, screens.front().getClass());
        assertTrue(screens.visibleText(), screens.visibleText().contains("@Sam "));
    }
}
