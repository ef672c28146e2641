package com.sina.wbsupergroup.foundation.router;

import static org.junit.Assert.assertEquals;

import android.net.Uri;

import com.sina.wbsupergroup.account.AccountActivity;
import com.sina.wbsupergroup.settings.about.AboutSettingActivity;
import com.sina.wbsupergroup.settings.pic.PicShowModeActivity;
import com.sina.wbsupergroup.main.VisitorFrameActivity;
import com.sina.wbsupergroup.start.AppServer;
import com.sina.wbsupergroup.start.Screens;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Deep links through SchemeDispatchActivity: need_login, degrade, callbackurl, links to no screen (init first: main.StartTest). */
@RunWith(RobolectricTestRunner.class)
public class SchemeDispatchActivityTest {
    private final Screens screens = new Screens();

    @After
    public void signOut() {
        screens.signOut();
    }

    @Test
    public void aLinkThatNeedsLoginOpensLoginForAVisitorAndItsScreenForAUser() {
        AppServer.pointAppAtLocalServer();
        screens.visitorFrame().route("wbchaohua://setting/about?need_login=1");
        assertEquals(AccountActivity.class, screens.front().getClass());

        // back closes the login screen so that signIn runs from the visitor frame; the same link
        // must then open its real screen.
        screens.back().signIn().route("wbchaohua://setting/about?need_login=1");
        assertEquals(AboutSettingActivity.class, screens.front().getClass());
    }

    @Test
    public void aLinkThatDegradesForAVisitorOpensItsDegradeScheme() {
        AppServer.pointAppAtLocalServer();
        // The inner link is encoded so its "://" and any query stay one parameter value instead of
        // splitting the outer query.
        screens.visitorFrame().route("wbchaohua://setting/privacy?degrade_condition=need_login"
                + "&degrade_scheme=" + Uri.encode("wbchaohua://setting/about"));
        assertEquals(AboutSettingActivity.class, screens.front().getClass());
    }

    @Test
    public void aLinkToNoScreenOrNoPathOpensNothing() {
        AppServer.pointAppAtLocalServer();
        screens.visitorFrame().route("wbchaohua://no/such/screen");
        assertEquals(VisitorFrameActivity.class, screens.front().getClass());
        // Without "//" this URI is opaque, with no host or path to match, so the visitor frame
        // must stay in front.
        screens.route("wbchaohua:no-path");
        assertEquals(VisitorFrameActivity.class, screens.front().getClass());
    }

    @Test
    public void aLinkWithACallbackUrlOpensItWhenItsScreenCloses() {
        AppServer.pointAppAtLocalServer();
        // Encoding keeps the callback link whole as the value of callbackurl.
        screens.visitorFrame().route("wbchaohua://setting/about?callbackurl=" + Uri.encode("wbchaohua://setting/pic"));
        assertEquals(AboutSettingActivity.class, screens.front().getClass());
        screens.tap("#button_left"); // the toolbar's back
        assertEquals(PicShowModeActivity.class, screens.front().getClass());
    }
}
