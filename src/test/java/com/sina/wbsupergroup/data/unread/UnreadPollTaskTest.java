package com.sina.wbsupergroup.data.unread;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.sina.wbsupergroup.start.AppServer;
import com.sina.weibo.wcff.account.AccountManager;
import com.sina.weibo.wcff.account.model.User;
import com.sina.weibo.wcff.core.AppCore;
import com.sina.weibo.wcff.network.NetWorkManager;
import com.sina.weibo.wcff.network.impl.RequestParam;
import com.sina.weibo.wcfc.utils.GsonUtils;
import com.tencent.mmkv.MMKV;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class UnreadPollTaskTest {

    @After
    public void stop() {
        UnreadPollTask.cancelPolling();
    }

    /** Polling in front brings the signed-in user's unread counts from the server into the repository. */
    @Test
    public void pollingBringsTheServersUnreadCount() throws Exception {
        AppServer.pointAppAtLocalServer();
        MMKV.initialize(RuntimeEnvironment.getApplication());
        GsonUtils.registerFactory(new ArrayList<>());
        AppCore.getInstance().init();
        NetWorkManager net = AppCore.getInstance().getAppManager(NetWorkManager.class);
        User me = net.get(new RequestParam.Builder().setUrl("https://api.weibo.cn/2/account/login")
                .addGetParam("u", "13800000001").addGetParam("p", "secret").build(), User.class);
        AppCore.getInstance().getAppManager(AccountManager.class).addActiveUser(me);
        int all = new JSONObject(net.get(new RequestParam.Builder().setHostCode(1007)
                .setUrl("https://api.example/remind/unread_count").build()).getString()).getInt("all");

        UnreadPollTask.onStartPolling();
        long end = System.currentTimeMillis() + 10000;
        while (UnreadRepository.getInstance().getAllUnreadNum() != all && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertEquals(all, UnreadRepository.getInstance().getAllUnreadNum());
    }
}
