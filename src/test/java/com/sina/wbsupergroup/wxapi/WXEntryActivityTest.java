package com.sina.wbsupergroup.wxapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.widget.TextView;

import com.sina.wbsupergroup.account.AccountActivity;
import com.sina.wbsupergroup.foundation.share.helper.WXSDKHelper;
import com.sina.wbsupergroup.start.AppServer;
import com.sina.wbsupergroup.start.Screens;
import com.sina.wbsupergroup.start.WeChatApp;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.ShowMessageFromWX;
import com.tencent.mm.opensdk.modelmsg.WXAppExtendObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The login screen's WeChat login: WeChat's answer comes back through WXEntryActivity and is sent to sign in. */
@RunWith(RobolectricTestRunner.class)
public class WXEntryActivityTest {
    @Test
    public void weChatsCodeComesBackToTheLoginScreenWhichSendsIt() throws Exception {
        AppServer.pointAppAtLocalServer();
        WeChatApp.install();

        Screens screens = new Screens().visitorFrame().route("wbchaohua://login").tap("#protocol_check_box").tap("WeChat");
        // WeChat answers the app's login request with a login code, through the SDK's message
        // channel to the app's .wxapi.WXEntryActivity, with the token that marks it as WeChat's
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = BaseResp.ErrCode.ERR_OK;
        resp.state = WXSDKHelper.APP_LOING_STATE;
        resp.code = "wx-code-1";
        Bundle extras = new Bundle();
        resp.toBundle(extras);
        extras.putString("wx_token_key", "com.tencent.mm.openapi.token");
        MMessageActV2.Args answer = new MMessageActV2.Args();
        answer.targetPkgName = RuntimeEnvironment.getApplication().getPackageName();
        answer.bundle = extras;
        assertTrue(MMessageActV2.send(screens.front(), answer));
        screens.settle();

        assertEquals(AccountActivity.class, screens.front().getClass());
        // the sign-in stand-in knows no WeChat account: its refusal shows on the login screen
        assertTrue(screens.visibleText(), screens.visibleText().contains("username or password is wrong"));
        // the screen is still in text-code mode, so its button still asks for the code
        assertEquals("Get the code", ((TextView) screens.find("#bnLogin")).getText().toString());
    }

    @Test
    public void aSharedLinkThatNoAppOpensClosesTheEntryScreen() throws Exception {
        AppServer.pointAppAtLocalServer();
        WeChatApp.install();
        Screens screens = new Screens().visitorFrame();
        Class<?> below = screens.front().getClass();
        // as on a phone, a start that no installed app takes fails
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);

        // the user opens in WeChat a card the app shared, whose link no installed app handles
        ShowMessageFromWX.Req req = new ShowMessageFromWX.Req();
        req.message = new WXMediaMessage(new WXAppExtendObject("intent://card/1#Intent;scheme=nohandler;end", (byte[]) null));
        Bundle extras = new Bundle();
        req.toBundle(extras);
        extras.putString("wx_token_key", "com.tencent.mm.openapi.token");
        MMessageActV2.Args message = new MMessageActV2.Args();
        message.targetPkgName = RuntimeEnvironment.getApplication().getPackageName();
        message.bundle = extras;
        assertTrue(MMessageActV2.send(screens.front(), message));
        screens.settle();

        assertEquals(below, screens.front().getClass());
    }
}
