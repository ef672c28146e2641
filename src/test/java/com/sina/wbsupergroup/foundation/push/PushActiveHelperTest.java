package com.sina.wbsupergroup.foundation.push;

import static org.junit.Assert.assertEquals;

import com.sina.wbsupergroup.sdk.gson.ActionLogTypeAdapterFactory;
import com.sina.wbsupergroup.sdk.gson.PicInfosTypeAdapterFactory;
import com.sina.wbsupergroup.start.AppServer;
import com.sina.weibo.wcfc.utils.GsonUtils;
import com.sina.weibo.wcfc.utils.Utils;
import com.sina.weibo.wcff.account.AccountManager;
import com.sina.weibo.wcff.account.model.User;
import com.sina.weibo.wcff.account.request.LoginHelper;
import com.sina.weibo.wcff.core.AppCore;
import com.sina.weibo.wcff.network.NetWorkManager;
import com.sina.weibo.wcff.network.impl.RequestParam;
import com.sina.weibo.wcff.utils.PrivacyUtils;
import com.sina.weibo.wcff.utils.SharePrefManager;
import com.tencent.mmkv.MMKV;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

/** The "active" ping on each foreground: the server's acversion is kept and sent back next time. */
@RunWith(RobolectricTestRunner.class)
public class PushActiveHelperTest {
    @Test
    public void eachPingReachesTheServerAndItsAcversionIsKept() throws Exception {
        // what WeiboApplication.onCreate does before any screen (WeiboApplication is not in the build yet)
        Utils.init(RuntimeEnvironment.getApplication());
        MMKV.initialize(RuntimeEnvironment.getApplication());
        AppServer.pointAppAtLocalServer();
        if (GsonUtils.getGson() == null) {
            GsonUtils.registerFactory(Arrays.asList(new PicInfosTypeAdapterFactory(), new ActionLogTypeAdapterFactory()));
        }
        AppCore.getInstance().setPrivacyAgreed(true);
        AppCore.getInstance().initAppManagers();
        // the user agreed to the splash's privacy alert
        RuntimeEnvironment.getApplication().getSharedPreferences(PrivacyUtils.SP_NAME, 0).edit()
                .putBoolean(PrivacyUtils.KEY_PRIVACY_AGREED, true).commit();
        AccountManager accounts = AppCore.getInstance().getAppManager(AccountManager.class);
        User guest = accounts.loginWithVisitor(LoginHelper.getVisitorLoginParams());
        User mia = AppCore.getInstance().getAppManager(NetWorkManager.class).get(new RequestParam.Builder()
                .setUrl("https://api.weibo.cn/2/account/login").addGetParam("u", "13800000001").build(), User.class);
        accounts.addActiveUser(mia);
        try {
            SharePrefManager pref = SharePrefManager.getInstance(RuntimeEnvironment.getApplication(),
                    "push_activie_push_activie_");
            PushActiveHelper.request();
            assertEquals("1", waitFor(pref, null));
            Thread.sleep(500); // a ping made while one runs is dropped
            PushActiveHelper.request();
            assertEquals("2", waitFor(pref, "1"));
        } finally {
            accounts.addActiveUser(guest);
        }
    }

    private static String waitFor(SharePrefManager pref, String old) throws InterruptedException {
        long end = System.currentTimeMillis() + 5000;
        String now = pref.getString("sp_key_acversion", null);
        while ((now == null || now.equals(old)) && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            now = pref.getString("sp_key_acversion", null);
        }
        return now;
    }
}
