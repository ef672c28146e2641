package com.sina.weibo.wcff.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import com.sina.wbsupergroup.start.AppServer;
import com.sina.weibo.wcff.account.AccountManager;
import com.sina.weibo.wcff.account.model.User;
import com.sina.weibo.wcff.network.NetWorkManager;
import com.sina.weibo.wcff.network.impl.RequestParam;

import com.sina.weibo.wcfc.utils.GsonUtils;
import com.tencent.mmkv.MMKV;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class AppCoreTest {
    @Test
    public void firstRequestLogsInAVisitor() {
        AppServer.pointAppAtLocalServer();
        // what WeiboApplication.onCreate does before the core starts (WeiboApplication is not in the build yet)
        MMKV.initialize(RuntimeEnvironment.getApplication());
        GsonUtils.registerFactory(new ArrayList<>());
        AppCore.getInstance().init();
        AccountManager accounts = AppCore.getInstance().getAppManager(AccountManager.class);

        String answer = AppCore.getInstance().getAppManager(NetWorkManager.class)
                .get(new RequestParam.Builder().setUrl("https://api.weibo.cn/2/client/version").build()).getString();

        assertNotNull(answer);
        assertEquals(AccountManager.TYPE_VISITOR_USER, accounts.getAccountType());
        User visitor = accounts.getVisitorUser();
        assertNotNull(visitor);
        assertFalse(visitor.getGsid().isEmpty());
    }
}
