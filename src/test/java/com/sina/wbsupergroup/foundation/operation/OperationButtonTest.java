package com.sina.wbsupergroup.foundation.operation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Looper;

import com.sina.wbsupergroup.foundation.items.models.ButtonItem;
import com.sina.wbsupergroup.foundation.items.view.HorizontalButtonView;
import com.sina.wbsupergroup.foundation.operation.actions.CommonAction;
import com.sina.wbsupergroup.foundation.operation.actions.FollowAction;
import com.sina.wbsupergroup.foundation.router.ConfigRouteTable;
import com.sina.wbsupergroup.sdk.gson.ActionLogTypeAdapterFactory;
import com.sina.wbsupergroup.sdk.gson.PicInfosTypeAdapterFactory;
import com.sina.wbsupergroup.settings.about.AboutSettingActivity;
import com.sina.wbsupergroup.start.AppServer;
import com.sina.weibo.router.Configurations;
import com.sina.weibo.router.Router;
import com.sina.weibo.wcfc.utils.GsonUtils;
import com.sina.weibo.wcfc.utils.Utils;
import com.sina.weibo.wcff.account.AccountManager;
import com.sina.weibo.wcff.account.model.User;
import com.sina.weibo.wcff.account.request.LoginHelper;
import com.sina.weibo.wcff.core.AppCore;
import com.sina.weibo.wcff.network.NetWorkManager;
import com.sina.weibo.wcff.network.impl.RequestParam;
import com.tencent.mmkv.MMKV;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

/** Card buttons: the action JSON is parsed by its type (ActionGsonParser) and runs on a tap. */
@RunWith(RobolectricTestRunner.class)
public class OperationButtonTest {
    private Activity host;
    private AccountManager accounts;

    @Before
    public void start() {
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
        accounts = AppCore.getInstance().getAppManager(AccountManager.class);
        host = Robolectric.buildActivity(AboutSettingActivity.class).setup().get();
    }

    private HorizontalButtonView button(String json) {
        HorizontalButtonView button = new HorizontalButtonView(host);
        button.update(GsonUtils.getGson().fromJson(json, ButtonItem.class));
        return button;
    }

    private static void settle(HorizontalButtonView button, String text) throws InterruptedException {
        long end = System.currentTimeMillis() + 5000;
        do {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        } while (!text.contentEquals(button.getTextView().getText()) && System.currentTimeMillis() < end);
    }

    @Test
    public void aFollowButtonFollowsAndUnfollowsForASignedInUser() throws Exception {
        User guest = accounts.loginWithVisitor(LoginHelper.getVisitorLoginParams());
        HorizontalButtonView follow = button("{\"text\":\"Follow\",\"textClicked\":\"Following\","
                + "\"action\":{\"type\":\"follow\",\"clicked\":0,\"extras\":{\"uid\":\"1005\"}}}");
        assertEquals("Follow", follow.getTextView().getText().toString());

        User mia = AppCore.getInstance().getAppManager(NetWorkManager.class).get(new RequestParam.Builder()
                .setUrl("https://api.weibo.cn/2/account/login").addGetParam("u", "13800000001").build(), User.class);
        accounts.addActiveUser(mia);
        try {
            follow.performClick();
            settle(follow, "Following");
            assertEquals("Following", follow.getTextView().getText().toString());
            follow.performClick();
            settle(follow, "Follow");
            assertEquals("Follow", follow.getTextView().getText().toString());
            assertNull(ShadowToast.getTextOfLatestToast());
        } finally {
            accounts.addActiveUser(guest);
        }
    }

    @Test
    public void eachActionTypeParsesToItsOwnActionAndACopyButtonCopies() throws Exception {
        CommonAction follow = GsonUtils.getGson().fromJson("{\"type\":\"follow\"}", CommonAction.class);
        assertTrue(follow instanceof FollowAction);
        assertNull("a share action is not run from a button",
                GsonUtils.getGson().fromJson("{\"type\":\"share\"}", CommonAction.class));

        button("{\"text\":\"Copy\",\"action\":{\"type\":\"copy\",\"copyType\":\"content\",\"needLogin\":0,"
                + "\"content\":\"#Cats#\",\"successToast\":\"Copied\"}}").performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ClipboardManager clipboard = (ClipboardManager) host.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("#Cats#", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("Copied", ShadowToast.getTextOfLatestToast());
    }
}
