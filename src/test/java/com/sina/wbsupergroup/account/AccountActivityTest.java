package com.sina.wbsupergroup.account;

import static org.junit.Assert.assertEquals;

import android.os.Looper;
import android.widget.EditText;

import com.sina.wbsupergroup.foundation.router.ConfigRouteTable;
import com.sina.wbsupergroup.sdk.gson.ActionLogTypeAdapterFactory;
import com.sina.wbsupergroup.sdk.gson.PicInfosTypeAdapterFactory;
import com.sina.wbsupergroup.start.AppServer;
import com.sina.weibo.router.Configurations;
import com.sina.weibo.router.Router;
import com.sina.weibo.wcfc.utils.GsonUtils;
import com.sina.weibo.wcfc.utils.Utils;
import com.sina.weibo.wcff.account.AccountManager;
import com.sina.weibo.wcff.account.model.User;
import com.sina.weibo.wcff.account.request.LoginHelper;
import com.sina.weibo.wcff.core.AppCore;
import com.tencent.mmkv.MMKV;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.Arrays;

import static org.robolectric.Shadows.shadowOf;

/** Password login from the login screen: the account signs in and becomes the active user. */
@RunWith(RobolectricTestRunner.class)
public class AccountActivityTest {
    @Test
    public void aPasswordLoginSignsTheAccountIn() throws Exception {
        // what WeiboApplication.onCreate does before any screen (WeiboApplication is not in the build yet)
        Utils.init(RuntimeEnvironment.getApplication());
        MMKV.initialize(RuntimeEnvironment.getApplication());
        AppServer.pointAppAtLocalServer();
        if (GsonUtils.getGson() == null) {
            GsonUtils.registerFactory(Arrays.asList(new PicInfosTypeAdapterFactory(), new ActionLogTypeAdapterFactory()));
        }
        AppCore.getInstance().setPrivacyAgreed(true);
        AppCore.getInstance().initAppManagers();
        Router.getInstance().init(new Configurations.Builder().addRoutes(ConfigRouteTable.getRoutes()).build());
        AccountManager accounts = AppCore.getInstance().getAppManager(AccountManager.class);
        User guest = accounts.loginWithVisitor(LoginHelper.getVisitorLoginParams());
        try {
            AccountActivity login = Robolectric.buildActivity(AccountActivity.class).setup().get();
            login.findViewById(R.id.tv_login_more_questions).performClick(); // password login
            ((EditText) login.findViewById(R.id.etLoginUsername)).setText("13800000001");
            ((EditText) login.findViewById(R.id.etPwd)).setText("secret");
            login.findViewById(R.id.protocol_check_box).performClick();
            login.findViewById(R.id.bnLogin).performClick();

            long end = System.currentTimeMillis() + 8000;
            while (!"1001".equals(accounts.getActiveUser().getUid()) && System.currentTimeMillis() < end) {
                Thread.sleep(20);
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            }
            assertEquals("1001", accounts.getActiveUser().getUid());
            assertEquals(AccountManager.TYPE_ACTIVE_USER, accounts.getAccountType());
        } finally {
            accounts.addActiveUser(guest);
        }
    }
}
