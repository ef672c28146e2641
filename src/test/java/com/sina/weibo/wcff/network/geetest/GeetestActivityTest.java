package com.sina.weibo.wcff.network.geetest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.sina.wbsupergroup.main.VisitorFrameActivity;
import com.sina.wbsupergroup.start.AppServer;
import com.sina.wbsupergroup.start.Screens;
import com.sina.weibo.wcff.core.AppCore;
import com.sina.weibo.wcff.exception.APIException;
import com.sina.weibo.wcff.network.NetWorkManager;
import com.sina.weibo.wcff.network.impl.RequestParam;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.FutureTask;

/** The server's robot check (its answer 394002): the app opens the check, then the call goes on or fails. */
@RunWith(RobolectricTestRunner.class)
public class GeetestActivityTest {
    /** The captcha service can't be had (its SDK stands in), so the check fails: the app says so and the call fails. */
    @Test
    public void aCallHeldForTheRobotCheckFailsWithTheAppsMessageWhenTheCheckFails() throws Exception {
        AppServer.pointAppAtLocalServer();
        Screens screens = new Screens().visitorFrame();
        // a call of the app that the server holds for the robot check (it asks one with captcha=1)
        FutureTask<Throwable> call = new FutureTask<>(() -> {
            try {
                AppCore.getInstance().getAppManager(NetWorkManager.class).get(new RequestParam.Builder()
                        .setUrl("https://api.weibo.cn/2/users/show").addGetParam("captcha", "1").build());
                return null;
            } catch (Throwable t) {
                return t;
            }
        });
        new Thread(call).start();
        for (int i = 0; i < 20 && !call.isDone(); i++) {
            screens.settle();
        }
        assertEquals("Verification failed, please try again", screens.toast());
        Throwable failure = call.get();
        assertTrue(String.valueOf(failure), failure instanceof APIException);
        assertEquals(VisitorFrameActivity.class, screens.front().getClass());
    }
}
