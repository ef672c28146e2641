/*
 * Signs in an account that has no phone number and sends a post from the composer. The test then
 * checks that the bind-phone screen comes to the front with its prompt, and that its Bind phone
 * button opens the phone-binding page. The single Screens field is shared with the @After method,
 * which signs out so the next test does not start signed in.
 */
package com.sina.wbsupergroup.foundation.account.bindphone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.sina.wbsupergroup.start.AppServer;
import com.sina.wbsupergroup.start.Screens;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A post by an account with no phone number is refused, and the app asks to bind one. */
@RunWith(RobolectricTestRunner.class)
public class BindPhoneTransparentActivityTest {
    private final Screens screens = new Screens();

    @After
    public void signOut() {
        screens.signOut();
    }

    @Test
    public void anAccountWithNoPhoneIsAskedToBindOneWhenItPosts() {
        AppServer.pointAppAtLocalServer();
        // The post text is typed into the composer's edit field and sent. Sending is what brings
        // the bind-phone screen to the front.
        screens.visitorFrame().signIn("Kai", "kai-pass").route("wbchaohua://composer?composer_launcher_type=0")
                .type("#composer_input_edit", "first move: e4").tap("Send");
        assertEquals(BindPhoneTransparentActivity.class, screens.front().getClass());
        assertTrue(screens.visibleText(), screens.visibleText().contains("Bind a phone number to keep your account safe."));

        screens.tap("Bind phone");
        // toUri(0) turns the front screen's intent into a string, so the check finds the binding
        // page's address whichever screen class opened it.
        String opened = screens.front().getIntent().toUri(0);
        assertTrue(screens.front().getClass() + " " + opened, opened.contains("security.weibo.com/mobile/index"));
    }
}
