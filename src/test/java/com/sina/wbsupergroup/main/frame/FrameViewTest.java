package com.sina.wbsupergroup.main.frame;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.sina.wbsupergroup.start.AppServer;
import com.sina.wbsupergroup.start.Screens;
import com.sina.weibo.wcff.core.AppCore;
import com.sina.weibo.wcff.network.NetWorkManager;
import com.sina.weibo.wcff.network.impl.RequestParam;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The main frame's tab bar. */
@RunWith(RobolectricTestRunner.class)
public class FrameViewTest {
    @Test
    public void tappingTheShownTabAgainReloadsItsPage() throws Exception {
        AppServer.pointAppAtLocalServer();
        Screens screens = new Screens().visitorFrame().signIn();
        String post = "Biscuit found the sunniest spot in the flat again."; // Mia's post 5001
        assertTrue(screens.visibleText(), screens.visibleText().contains(post));
        // the post is deleted elsewhere (as from another phone of the same user)
        AppCore.getInstance().getAppManager(NetWorkManager.class).post(new RequestParam.Builder().setHostCode(1007)
                .setUrl("https://chaohua.weibo.cn/operation/statuses/destroy").addBodyParam("id", "5001").build());

        screens.tap("Home");
        assertFalse(screens.visibleText(), screens.visibleText().contains(post));
    }
}
