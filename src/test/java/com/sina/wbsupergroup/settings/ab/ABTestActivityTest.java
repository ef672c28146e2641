/*
 * Unlocks project mode from the about page, opens the AB panel, and works on the
 * dev_net_log_enable plan. One test types a new value into the edit dialog, then checks that the
 * row shows it and that ABManager returns it once the panel is left. The other flips the row's
 * switch and checks that the edit dialog opens with the value the row then shows. Both tests
 * repeat the same unlock steps.
 */
package com.sina.wbsupergroup.settings.ab;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import com.sina.wbsupergroup.settings.R;
import com.sina.wbsupergroup.start.AppServer;
import com.sina.wbsupergroup.start.Screens;
import com.sina.weibo.wcff.ab.ABManager;
import com.sina.weibo.wcff.core.AppCore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** About → project mode → the AB panel: a plan changed there is what the app's AB manager answers. */
@RunWith(RobolectricTestRunner.class)
public class ABTestActivityTest {
    @Test
    public void aPlanEditedInThePanelIsSavedWhenItCloses() {
        AppServer.pointAppAtLocalServer();
        Screens screens = new Screens().visitorFrame().route("wbchaohua://setting/about");
        View logo = screens.find("#iv_logo");
        for (int i = 0; i < 5; i++) {
            logo.performClick();
        }
        screens.settle().type("#verification_edit", "chaohua2018").tap("OK").tap("ABTest调试");
        assertEquals(ABTestActivity.class, screens.front().getClass());
        // Rows show the feature name with its plan on the next line; false is the plan before any
        // edit.
        assertTrue(screens.visibleText(), screens.visibleText().contains("dev_net_log_enable\nfalse"));

        screens.tap("dev_net_log_enable").type("#et_feature_plan", "true").tap("#tv_confirm");
        assertTrue(screens.visibleText(), screens.visibleText().contains("dev_net_log_enable\ntrue"));
        // Leaving the panel is what saves the edit, so ABManager is queried only after back.
        screens.back();
        ABManager ab = AppCore.getInstance().getAppManager(ABManager.class);
        assertEquals("true", ab.getFeaturePlan("dev_net_log_enable"));
    }

    @Test
    public void aPlanToggledByItsSwitchIsWhatItsEditDialogShows() {
        AppServer.pointAppAtLocalServer();
        Screens screens = new Screens().visitorFrame().route("wbchaohua://setting/about");
        View logo = screens.find("#iv_logo");
        for (int i = 0; i < 5; i++) {
            logo.performClick();
        }
        screens.settle().type("#verification_edit", "chaohua2018").tap("OK").tap("ABTest调试");
        // The row is the parent of the name's text view. Looking up the switch and value inside
        // that row avoids picking up another row's views.
        View row = (View) screens.find("dev_net_log_enable").getParent();
        row.findViewById(R.id.ab_switch).performClick();
        String shown = ((TextView) row.findViewById(R.id.tv_ab_value)).getText().toString();
        screens.settle().tap("dev_net_log_enable");
        // The edit field must start with the same text the row's value view showed after the
        // switch was flipped.
        assertEquals(shown, ((TextView) screens.find("#et_feature_plan")).getText().toString());
    }
}
