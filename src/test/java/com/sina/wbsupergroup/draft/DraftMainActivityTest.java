package com.sina.wbsupergroup.draft;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.sina.wbsupergroup.composer.page.ComposerMainActivity;
import com.sina.wbsupergroup.start.AppServer;
import com.sina.wbsupergroup.start.Screens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A post the server refuses becomes a draft; the draft box lists it and reopens it in the composer, and a refused resend of a background draft ends its upload. */
@RunWith(RobolectricTestRunner.class)
public class DraftMainActivityTest {
    @Test
    public void aRefusedPostBecomesADraftThatReopensInTheComposer() {
        AppServer.pointAppAtLocalServer();
        Screens screens = new Screens().visitorFrame().signIn()
                .route("wbchaohua://composer?composer_launcher_type=0")
                .type("#composer_input_edit", "a forbiddenword post") // data.json's sensitive word
                .tap("Send");
        assertEquals("The text may not contain \"forbiddenword\"", screens.toast());

        screens.route("wbchaohua://draftbox");
        assertEquals(DraftMainActivity.class, screens.front().getClass());
        assertTrue(screens.visibleText(), screens.visibleText().contains("a forbiddenword post\nThe text may not contain \"forbiddenword\""));

        screens.tap("a forbiddenword post");
        assertEquals(ComposerMainActivity.class, screens.front().getClass());
        assertTrue(screens.visibleText(), screens.visibleText().contains("a forbiddenword post"));
    }

    @Test
    public void aBackgroundDraftThatTheServerRefusesIsNoLongerShownAsUploading() {
        AppServer.pointAppAtLocalServer();
        Screens screens = new Screens().visitorFrame().signIn()
                .route("wbchaohua://composer?composer_launcher_type=0").tap("#composer_background_btn")
                .type("#bg_edit", "a forbiddenword day").back().tap("Save as draft")
                .route("wbchaohua://draftbox").tap("#draft_send"); // data.json's sensitive word
        assertNull("still uploading", screens.find("#draft_uploading"));
    }
}
