package com.sina.weibo.wcff.account;

import static org.junit.Assert.assertEquals;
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
}
