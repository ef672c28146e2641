package com.sina.weibo.wcff.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.sina.wbsupergroup.sdk.gson.ActionLogTypeAdapterFactory;
import com.sina.wbsupergroup.sdk.gson.PicInfosTypeAdapterFactory;
import com.sina.wbsupergroup.start.AppServer;
import com.sina.weibo.wcfc.utils.GsonUtils;
import com.sina.weibo.wcff.account.model.JsonUserInfo;
import com.sina.weibo.wcff.account.model.User;
import com.sina.weibo.wcff.account.request.LoginHelper;
import com.sina.weibo.wcff.account.request.UserInfoHelper;
import com.sina.weibo.wcff.core.AppCore;
import com.sina.weibo.wcff.exception.APIException;
import com.sina.weibo.wcff.network.NetWorkManager;
import com.sina.weibo.wcff.network.impl.RequestParam;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class AccountManagerImplTest {
    @Test
    public void guestLoginSignsInTheServersVisitorAndUnknownUsersGetItsError() {
        AppServer.pointAppAtLocalServer();
        // WeiboApplication's own start steps, until it is the tests' Application
        if (GsonUtils.getGson() == null) {
            GsonUtils.registerFactory(Arrays.asList(new PicInfosTypeAdapterFactory(), new ActionLogTypeAdapterFactory()));
        }
        AppCore core = AppCore.getInstance();
        core.setPrivacyAgreed(true);
        core.initAppManagers();
        AccountManager accounts = core.getAppManager(AccountManager.class);

        User guest = accounts.loginWithVisitor(LoginHelper.getVisitorLoginParams());

        assertEquals("Visitor", guest.getScreen_name());
        assertEquals(guest.getUid(), accounts.getActiveUser().getUid());
        JsonUserInfo full = UserInfoHelper.getUserInfo(guest);
        assertEquals("Visitor", full.getScreenName());

        User nobody = guest.cloneSafe();
        nobody.setUid("42");
        try {
            UserInfoHelper.getUserInfo(nobody);
            fail("an unknown user must give the server's error");
        } catch (Exception e) {
            assertEquals("user does not exist", ((APIException) e).getErrorMessage().getErrmsg());
        }
    }

    @Test
    public void signedInAccountsAreKeptAndTheNextStartRestoresTheActiveOne() {
        AppServer.pointAppAtLocalServer();
        if (GsonUtils.getGson() == null) {
            GsonUtils.registerFactory(Arrays.asList(new PicInfosTypeAdapterFactory(), new ActionLogTypeAdapterFactory()));
        }
        AppCore core = AppCore.getInstance();
        core.setPrivacyAgreed(true);
        core.initAppManagers();
        AccountManager accounts = core.getAppManager(AccountManager.class);
        User guest = accounts.loginWithVisitor(LoginHelper.getVisitorLoginParams());
        User mia = core.getAppManager(NetWorkManager.class).get(new RequestParam.Builder()
                .setUrl("https://api.weibo.cn/2/account/login").addGetParam("u", "13800000001").build(), User.class);
        accounts.addActiveUser(mia);
        try {
            // the next start: a new account manager reads the account database
            AccountManager next = new AccountManagerImpl();
            next.init();

            assertEquals(mia.getUid(), next.getActiveUser().getUid());
            assertEquals(mia.getGsid(), next.getActiveUser().getGsid());
            assertEquals(guest.getUid(), next.getVisitorUser().getUid());
            // the account switch list holds signed-in users, never the visitor
            assertEquals(1, next.getUserList().size());
            assertEquals(mia.getUid(), next.getUserList().get(0).getUid());
            assertTrue(next.getUsers().size() >= 2);
        } finally {
            // the other tests share this process's AppCore: the visitor is active again
            accounts.addActiveUser(guest);
        }
    }
}
