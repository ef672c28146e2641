/*
 * Opens About as a visitor and unlocks project mode with five logo taps and the verification key,
 * then checks the system info page. It then enters a second local server's address into both
 * server fields and applies it. The first server is stopped before sign-in, so the sign-in that
 * still succeeds must have gone through the picked server.
 */
package com.sina.wbsupergroup.settings.project_mode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.sina.wbsupergroup.server.ContentServer;
import com.sina.wbsupergroup.server.Store;
import com.sina.wbsupergroup.start.AppServer;
import com.sina.wbsupergroup.start.Screens;
import com.sina.weibo.wcff.account.AccountManager;
import com.sina.weibo.wcff.core.AppCore;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;

/** Project mode (About: five taps and the key): system info, and the server picked there serves the app. */
@RunWith(RobolectricTestRunner.class)
public class ProjectModeActivityTest {
    private final Screens screens = new Screens();
    /**
     * This field is set only when the test starts its second server, and stop() shuts that server
     * down after the test even if the test failed.
     */
    private ContentServer other;

    @After
    public void stop() {
        screens.signOut();
        if (other != null) {
            other.stop();
        }
    }

    @Test
    public void systemInfoShowsAndThePickedServerServesTheApp() throws IOException {
        ContentServer first = AppServer.pointAppAtLocalServer();
        // Port 0 lets the system choose a free port. Both servers load the same Store data, so the
        // picked one can sign in the same user 1001.
        other = new ContentServer(Store.load()).start(0);
        screens.visitorFrame().route("wbchaohua://setting/about");
        View logo = screens.find("#iv_logo");
        for (int i = 0; i < 5; i++) {
            logo.performClick();
        }
        screens.settle().type("#verification_edit", "chaohua2018").tap("OK").tap("系统信息");
        assertTrue(screens.visibleText(), screens.visibleText().contains("VERSION CODE: "));

        screens.back().tap("选择服务器").type("#edit_text", other.baseUrl()).type("#edit_text2", other.baseUrl())
                .tap("完成").tap("更改");
        // Applying the change leaves project mode in front; nothing restarts or closes it.
        assertEquals(ProjectModeActivity.class, screens.front().getClass());
        first.stop();
        screens.signIn();
        AccountManager accounts = AppCore.getInstance().getAppManager(AccountManager.class);
        assertEquals("1001", accounts.getActiveUser().getUid());
    }
}
