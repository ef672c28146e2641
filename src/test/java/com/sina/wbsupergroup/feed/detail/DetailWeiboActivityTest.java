package com.sina.wbsupergroup.feed.detail;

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

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

/** The post detail page, opened by its route, signed in as mia (1001). */
@RunWith(RobolectricTestRunner.class)
public class DetailWeiboActivityTest {

    @Before
    public void signIn() {
        // what WeiboApplication.onCreate and the splash do first (WeiboApplication is not in the build yet)
        Utils.init(RuntimeEnvironment.getApplication());
        MMKV.initialize(RuntimeEnvironment.getApplication());
        AppServer.pointAppAtLocalServer();
        if (GsonUtils.getGson() == null) {
            GsonUtils.registerFactory(Arrays.asList(new PicInfosTypeAdapterFactory(), new ActionLogTypeAdapterFactory()));
        }
        AppCore.getInstance().setPrivacyAgreed(true);
        AppCore.getInstance().init();
        AppCore.getInstance().setSplash(true);
        Router.getInstance().init(new Configurations.Builder().addRoutes(ConfigRouteTable.getRoutes()).build());
        User me = AppCore.getInstance().getAppManager(NetWorkManager.class).get(new RequestParam.Builder()
                .setUrl("https://api.weibo.cn/2/account/login")
                .addGetParam("u", "13800000001").addGetParam("p", "mia-pass").build(), User.class);
        AppCore.getInstance().getAppManager(AccountManager.class).addActiveUser(me);
    }

    /** wbchaohua://detail shows the post: its topic, author, body and counts. */
    @Test
    public void detailShowsThePost() {
        String text = new Screens(3000).route("wbchaohua://detail?mblogid=5004").visibleText();
        assertTrue(text, text.contains("Fog on the ridge this morning, clear by noon."));
        assertTrue(text, text.contains("Leo") && text.contains("Hiking"));
        assertTrue(text, text.contains("Comments 2") && text.contains("Likes 1"));
    }
}
