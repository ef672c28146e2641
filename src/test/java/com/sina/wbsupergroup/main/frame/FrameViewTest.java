/*
 * Checks the main frame's bottom tabs through the app's screens against the local server. One test
 * checks that tapping the tab already shown reloads its page. Two more write a tab list whose
 * second entry has no page, then check that a later tab still selects its own pager page, once for
 * a signed-in user and once for a visitor. Each of those resets the written config in a finally
 * block, so it is reset even when an assertion fails.
 */
package com.sina.wbsupergroup.main.frame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import androidx.viewpager.widget.ViewPager;

import com.sina.wbsupergroup.start.AppServer;
import com.sina.wbsupergroup.start.Screens;
import com.sina.weibo.wcff.config.ConfigManager;
import com.sina.weibo.wcff.config.impl.FeatureConfig;
import com.sina.weibo.wcff.core.AppCore;
import com.sina.weibo.wcff.network.NetWorkManager;
import com.sina.weibo.wcff.network.impl.RequestParam;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The main frame's tab bar. */
@RunWith(RobolectricTestRunner.class)
public class FrameViewTest {
    @Test
    public void tappingTheShownTabAgainReloadsItsPage() throws Exception {
        AppServer.pointAppAtLocalServer();
        Screens screens = new Screens().visitorFrame().signIn();
        String post = "Biscuit found the sunniest spot in the flat again."; // Mia's post 5001
        // The post must be visible before it is deleted; otherwise the assertFalse below would
        // pass without any reload.
        assertTrue(screens.visibleText(), screens.visibleText().contains(post));
        // the post is deleted elsewhere (as from another phone of the same user)
        AppCore.getInstance().getAppManager(NetWorkManager.class).post(new RequestParam.Builder().setHostCode(1007)
                .setUrl("https://chaohua.weibo.cn/operation/statuses/destroy").addBodyParam("id", "5001").build());

        // Home is the tab already shown, so this is a second tap on it; the post can only vanish
        // if the page fetched again after the deletion.
        screens.tap("Home");
        assertFalse(screens.visibleText(), screens.visibleText().contains(post));
    }

    @Test
    public void aTabAfterAPagelessTabShowsItsOwnPage() {
        AppServer.pointAppAtLocalServer();
        Screens screens = new Screens().visitorFrame().signIn();
        FeatureConfig config = pagelessSecondTab();
        try {
            screens.route("wbchaohua://messagebox").tap("Discover");
            // The menus are Home, Events (no page), Discover, Me, but the pages are Home,
            // Discover, Me. Discover is the third menu yet page index 1, not 2.
            assertEquals(1, ((ViewPager) screens.find("#pager_frame")).getCurrentItem());
        } finally {
            config.reset();
        }
    }

    @Test
    public void aVisitorsTabAfterAPagelessTabShowsItsOwnPage() {
        AppServer.pointAppAtLocalServer();
        Screens screens = new Screens().visitorFrame();
        FeatureConfig config = pagelessSecondTab();
        try {
            // No sign-in here, so this checks the same skipped page as a visitor.
            screens.launch().tap("Discover");
            assertEquals(1, ((ViewPager) screens.find("#pager_frame")).getCurrentItem());
        } finally {
            config.reset();
        }
    }

    /** The feature config's tabs, the second without a page: the pages are Home, Discover, Me. */
    private static FeatureConfig pagelessSecondTab() {
        // commit writes synchronously, so the menus are stored before loadConfig below reads the
        // config.
        RuntimeEnvironment.getApplication().getSharedPreferences("feature_config", Context.MODE_PRIVATE).edit()
                .putString("bottom_nav_menus", "{\"menus\":[{\"name\":\"Home\",\"iconResName\":\"bottom_nav_icon_home\",\"page\":{\"type\":0}},"
                        + "{\"name\":\"Events\",\"iconResName\":\"bottom_nav_icon_discover\"},"
                        + "{\"name\":\"Discover\",\"iconResName\":\"bottom_nav_icon_discover\",\"page\":{\"type\":2}},"
                        + "{\"name\":\"Me\",\"iconResName\":\"bottom_nav_icon_me\",\"page\":{\"type\":4}}]}").commit();
        FeatureConfig config = AppCore.getInstance().getAppManager(ConfigManager.class).getConfig(ConfigManager.TYPE_FEATURE);
        // Loading comes after the write, so the returned config is loaded from the menus just
        // committed; callers must reset it.
        config.loadConfig();
        return config;
    }
}
