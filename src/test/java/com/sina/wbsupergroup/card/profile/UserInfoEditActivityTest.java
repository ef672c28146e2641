package com.sina.wbsupergroup.card.profile;

import static org.junit.Assert.assertTrue;

import com.sina.wbsupergroup.foundation.router.ConfigRouteTable;
import com.sina.wbsupergroup.sdk.gson.ActionLogTypeAdapterFactory;
import com.sina.wbsupergroup.sdk.gson.PicInfosTypeAdapterFactory;
import com.sina.wbsupergroup.start.AppServer;
import com.sina.wbsupergroup.start.Screens;
import com.sina.weibo.router.Configurations;
import com.sina.weibo.router.Router;
import com.sina.weibo.wcfc.utils.GsonUtils;
import com.sina.weibo.wcfc.utils.Utils;
import com.sina.weibo.wcff.account.AccountManager;
import com.sina.weibo.wcff.account.model.User;
import com.sina.weibo.wcff.core.AppCore;
import com.sina.weibo.wcff.network.NetWorkManager;
import com.sina.weibo.wcff.network.impl.RequestParam;
import com.tencent.mmkv.MMKV;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

/** The profile editor shows the signed-in user's profile and saves a new gender on the server. */
@RunWith(RobolectricTestRunner.class)
public class UserInfoEditActivityTest {
    @Test
    public void genderPickedInTheEditorIsSaved() throws Exception {
        // what WeiboApplication and the splash do before a link (WeiboApplication is not in the build yet)
        Utils.init(RuntimeEnvironment.getApplication());
        MMKV.initialize(RuntimeEnvironment.getApplication());
        AppServer.pointAppAtLocalServer();
        if (GsonUtils.getGson() == null) {
            GsonUtils.registerFactory(Arrays.asList(new PicInfosTypeAdapterFactory(), new ActionLogTypeAdapterFactory()));
        }
        AppCore.getInstance().setPrivacyAgreed(true);
        AppCore.getInstance().init();
        AppCore.getInstance().setSplash(true);
        NetWorkManager net = AppCore.getInstance().getAppManager(NetWorkManager.class);
        User me = net.get(new RequestParam.Builder().setUrl("https://api.weibo.cn/2/account/login")
                .addGetParam("u", "13800000001").addGetParam("p", "secret").build(), User.class);
        AppCore.getInstance().getAppManager(AccountManager.class).addActiveUser(me);
        // WeiboApplication's route table, until it is the tests' Application
        Router.getInstance().init(new Configurations.Builder().addRoutes(ConfigRouteTable.getRoutes()).build());

        Screens screens = new Screens(3000).route("wbchaohua://userinfoedit");
        String text = screens.visibleText();
        assertTrue(text, text.contains("Mia") && text.contains("Female") && text.contains("Two cats and a lot of tea"));

        screens.tap("#ll_gender").tap("Male");
        text = screens.visibleText();
        assertTrue(text, text.contains("Male") && !text.contains("Female"));
        // a new editor loads the profile from the server again
        text = screens.back().route("wbchaohua://userinfoedit").visibleText();
        assertTrue(text, text.contains("Mia") && text.contains("Male") && !text.contains("Female"));
    }
}
