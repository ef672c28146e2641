package com.sina.wbsupergroup.account.business;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.sina.wbsupergroup.account.models.NewRegistResult;
import com.sina.wbsupergroup.account.task.LoginTask;
import com.sina.wbsupergroup.sdk.gson.ActionLogTypeAdapterFactory;
import com.sina.wbsupergroup.sdk.gson.PicInfosTypeAdapterFactory;
import com.sina.wbsupergroup.start.AppServer;
import com.sina.weibo.wcfc.utils.GsonUtils;
import com.sina.weibo.wcff.account.model.User;
import com.sina.weibo.wcff.core.AppCore;
import com.sina.weibo.wcff.exception.APIException;
import com.sina.weibo.wcff.network.impl.RequestParam;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

/** Sign-in requests as the login tasks build them, against the local server's sign-in stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AccountApiTest {
    @Before
    public void startTheAppsManagers() {
        AppServer.pointAppAtLocalServer();
        // WeiboApplication's own start steps, until it is the tests' Application
        if (GsonUtils.getGson() == null) {
            GsonUtils.registerFactory(Arrays.asList(new PicInfosTypeAdapterFactory(), new ActionLogTypeAdapterFactory()));
        }
        AppCore.getInstance().setPrivacyAgreed(true);
        AppCore.getInstance().initAppManagers();
    }

    @Test
    public void passwordLoginSignsTheAccountInAndAWrongAccountIsAWrongPassword() throws Exception {
        LoginTask.LoginTaskParams params = new LoginTask.LoginTaskParams(LoginTask.SWITCHUSER_LOGIN);
        params.name = "Mia";
        params.pwd = "secret";

        User user = AccountApi.login(LoginTask.taskParamsToPWDLoginParam(null, params));

        assertEquals("Mia", user.getScreen_name());
        assertFalse(user.getGsid().isEmpty());

        params.name = "nobody-here";
        try {
            AccountApi.login(LoginTask.taskParamsToPWDLoginParam(null, params));
            fail("an unknown account must give the server's error");
        } catch (APIException e) {
            assertTrue(e.getErrorMessage().isWrongPassword());
        }
    }

    @Test
    public void smsLoginCodeIsSentOnlyForAKnownPhone() throws Exception {
        NewRegistResult sent = AccountApi.loginSendCode(new RequestParam.Builder().addBodyParam("phone", "13800000001"));
        assertTrue(sent.isSentSMS());
        try {
            AccountApi.loginSendCode(new RequestParam.Builder().addBodyParam("phone", "13999999999"));
            fail("a phone without an account must give the server's error");
        } catch (APIException e) {
            assertEquals("20003", e.getErrorMessage().getErrorCode());
        }
    }
}
