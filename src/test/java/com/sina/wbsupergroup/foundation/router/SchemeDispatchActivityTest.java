package com.sina.wbsupergroup.foundation.router;

import static org.junit.Assert.assertEquals;

import android.net.Uri;

import com.sina.wbsupergroup.sdk.gson.ActionLogTypeAdapterFactory;
import com.sina.wbsupergroup.sdk.gson.PicInfosTypeAdapterFactory;
import com.sina.wbsupergroup.start.AppServer;
import com.sina.wbsupergroup.start.Screens;
import com.sina.weibo.router.Configurations;
import com.sina.weibo.router.Router;
import com.sina.weibo.wcfc.utils.GsonUtils;
import com.sina.weibo.wcfc.utils.Utils;
import com.sina.weibo.wcff.account.AccountManager;
import com.sina.weibo.wcff.account.request.LoginHelper;
import com.sina.weibo.wcff.core.AppCore;
import com.tencent.mmkv.MMKV;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

/** An outside link opens its screen through SchemeDispatchActivity, with its login rules. */
@RunWith(RobolectricTestRunner.class)
public class SchemeDispatchActivityTest {
    @Before
    public void start() {
        // what WeiboApplication.onCreate and the splash's CommonInitTask do before any link
        // (WeiboApplication is not in the build yet)
        Utils.init(RuntimeEnvironment.getApplication());
        MMKV.initialize(RuntimeEnvironment.getApplication());
        AppServer.pointAppAtLocalServer();
        if (GsonUtils.getGson() == null) {
            GsonUtils.registerFactory(Arrays.asList(new PicInfosTypeAdapterFactory(), new ActionLogTypeAdapterFactory()));
        }
        AppCore.getInstance().setPrivacyAgreed(true);
        AppCore.getInstance().init();
        AppCore.getInstance().setSplash(true);
        Router.getInstance().init(new Configurations.Builder()
                .addRoutes(ConfigRouteTable.getRoutes())
                .addGlobalInterceptors(Arrays.asList(new QuickLoginInterceptor(), new CopySupportInterceptor()))
                .build());
        AppCore.getInstance().getAppManager(AccountManager.class).loginWithVisitor(LoginHelper.getVisitorLoginParams());
    }

    @Test
    public void aLinkOpensItsScreenAndOneThatNeedsLoginOpensLoginForAVisitor() {
        Screens about = new Screens(4000).route("wbchaohua://setting/about");
        assertEquals("com.sina.wbsupergroup.settings.about.AboutSettingActivity",
                about.front().getClass().getName());

        Screens login = new Screens(4000).route("wbchaohua://setting/about?need_login=1");
        assertEquals("com.sina.wbsupergroup.account.AccountActivity", login.front().getClass().getName());
    }

    @Test
    public void aLinkThatDegradesForAVisitorOpensItsDegradeScheme() {
        Screens screens = new Screens(4000).route("wbchaohua://setting/privacy?degrade_condition=need_login"
                + "&degrade_scheme=" + Uri.encode("wbchaohua://setting/about"));
        assertEquals("com.sina.wbsupergroup.settings.about.AboutSettingActivity",
                screens.front().getClass().getName());
    }
}
