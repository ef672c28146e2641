package com.sina.weibo.wcff.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;

import android.os.SystemClock;

import com.sina.wbsupergroup.start.AppServer;
import com.sina.weibo.wcfc.utils.GsonUtils;
import com.sina.weibo.wcff.ab.ABManager;
import com.sina.weibo.wcff.account.AccountManager;
import com.sina.weibo.wcff.account.model.User;
import com.sina.weibo.wcff.exception.WrongPasswordException;
import com.sina.weibo.wcff.network.NetWorkManager;
import com.sina.weibo.wcff.network.impl.RequestParam;
import com.tencent.mmkv.MMKV;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class AppCoreTest {
    @Before
    public void start() {
        AppServer.pointAppAtLocalServer();
        // what WeiboApplication.onCreate does before the core starts (WeiboApplication is not in the build yet)
        MMKV.initialize(RuntimeEnvironment.getApplication());
        GsonUtils.registerFactory(new ArrayList<>());
        AppCore.getInstance().init();
    }

    private NetWorkManager network() {
        return AppCore.getInstance().getAppManager(NetWorkManager.class);
    }

    @Test
    public void firstRequestLogsInAVisitor() {
        AccountManager accounts = AppCore.getInstance().getAppManager(AccountManager.class);

        String answer = network().get(new RequestParam.Builder().setUrl("https://api.weibo.cn/2/client/version").build()).getString();

        assertNotNull(answer);
        assertEquals(AccountManager.TYPE_VISITOR_USER, accounts.getAccountType());
        User visitor = accounts.getVisitorUser();
        assertNotNull(visitor);
        assertFalse(visitor.getGsid().isEmpty());
    }

    @Test
    public void apiErrorsComeBackAsExceptions() {
        try {
            network().get(new RequestParam.Builder().setUrl("https://api.weibo.cn/2/account/login")
                    .addGetParam("u", "nobody@example").build(), User.class);
            fail("a wrong password must throw");
        } catch (Exception e) {
            assertEquals(WrongPasswordException.class, e.getClass());
            assertEquals("101", ((WrongPasswordException) e).getErrorMessage().getErrorCode());
        }
    }

    @Test
    public void abPlansComeFromTheServer() {
        ABManager ab = AppCore.getInstance().getAppManager(ABManager.class);
        ab.loadABPlans();
        long end = SystemClock.uptimeMillis() + 10000;
        while (ab.getFeaturePlan("dev_net_log_enable") == null && SystemClock.uptimeMillis() < end) {
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                break;
            }
        }
        assertEquals("false", ab.getFeaturePlan("dev_net_log_enable"));
        assertFalse(ab.isFeatureEnable("dev_net_log_enable"));
    }
}
