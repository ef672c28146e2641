/*
 * Checks the tail of the settings list before and after project mode is switched on. Five logo
 * taps on the about page, the right key and the permanent choice unlock it. The list then gains a
 * Debug tools row after About, and that row opens ProjectModeActivity. bottom drops everything
 * from the quit row on, so endsWith compares only the rows above it.
 */
package com.sina.wbsupergroup.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.sina.wbsupergroup.settings.project_mode.ProjectModeActivity;
import com.sina.wbsupergroup.start.AppServer;
import com.sina.wbsupergroup.start.Screens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The settings list ends with About; project mode's "permanent" choice puts Debug tools below it. */
@RunWith(RobolectricTestRunner.class)
public class SettingViewModelTest {
    @Test
    public void thePermanentChoiceAddsDebugToolsBelowAbout() {
        AppServer.pointAppAtLocalServer();
        Screens screens = new Screens().visitorFrame();
        assertTrue(bottom(screens.route("wbchaohua://setting")).endsWith("About Super Topic"));
        assertFalse(screens.visibleText().contains("Debug tools"));

        screens.route("wbchaohua://setting/about");
        View logo = screens.find("#iv_logo");
        // Five taps bring up the key dialog; AboutSettingActivityTest shows that four do not.
        for (int i = 0; i < 5; i++) {
            logo.performClick();
        }
        // settle lets the key dialog appear before typing, and the last two taps make the
        // permanent choice in the mode dialog.
        screens.settle().type("#verification_edit", "chaohua2018").tap("OK").tap("常驻").tap("选择");

        assertTrue(bottom(screens.route("wbchaohua://setting")).endsWith("About Super Topic\nDebug tools"));
        screens.tap("Debug tools");
        assertEquals(ProjectModeActivity.class, screens.front().getClass());
    }

    /** Scrolls the settings list to its end and returns the visible text above the quit button. */
    private static String bottom(Screens screens) {
        RecyclerView list = (RecyclerView) screens.find("#recycler_view");
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        String text = screens.settle().visibleText();
        // If the quit row is not in the visible text, indexOf gives -1 and substring throws, which
        // fails the test.
        return text.substring(0, text.indexOf("\nQuit Super Topic"));
    }
}
