/*
 * Checks the unlock gesture on the about page. Four logo taps show no key field, and a fifth tap
 * does. A wrong key leaves the about page in front; after five more taps, the right key brings
 * ProjectModeActivity to the front.
 */
package com.sina.wbsupergroup.settings.about;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.view.View;

import com.sina.wbsupergroup.settings.project_mode.ProjectModeActivity;
import com.sina.wbsupergroup.start.AppServer;
import com.sina.wbsupergroup.start.Screens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** From the start to about: five quick taps on the logo ask for the key; only the right key opens project mode. */
@RunWith(RobolectricTestRunner.class)
public class AboutSettingActivityTest {
    @Test
    public void fiveTapsAndTheKeyOpenProjectMode() {
        AppServer.pointAppAtLocalServer();
        Screens screens = new Screens().visitorFrame().route("wbchaohua://setting/about");
        assertEquals(AboutSettingActivity.class, screens.front().getClass());

        View logo = screens.find("#iv_logo");
        for (int i = 0; i < 4; i++) {
            logo.performClick();
        }
        // The assertion relies on find returning null when no view has that id.
        assertNull("four taps ask for nothing", screens.find("#verification_edit"));
        logo.performClick();
        // The fifth tap completes the count begun above, and settle lets the key dialog show
        // before typing.
        screens.settle().type("#verification_edit", "wrong").tap("OK");
        assertEquals(AboutSettingActivity.class, screens.front().getClass());

        // The second attempt, after the wrong key, starts again with five taps.
        for (int i = 0; i < 5; i++) {
            logo.performClick();
        }
        screens.settle().type("#verification_edit", "chaohua2018").tap("OK");
        assertEquals(ProjectModeActivity.class, screens.front().getClass());
    }
}
