package com.sina.wbsupergroup.wxapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import com.sina.wbsupergroup.account.AccountActivity;
import com.sina.wbsupergroup.foundation.share.helper.WXSDKHelper;
import com.sina.wbsupergroup.start.AppServer;
import com.sina.wbsupergroup.start.Screens;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;

/** The login screen's WeChat login: WeChat's answer comes back through WXEntryActivity and is sent to sign in. */
@RunWith(RobolectricTestRunner.class)
public class WXEntryActivityTest {
    @Test
    public void weChatsCodeComesBackToTheLoginScreenWhichSendsIt() {
        AppServer.pointAppAtLocalServer();
        // WeChat is installed on this phone
        ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        ComponentName weChat = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.LauncherUI");
        pm.addActivityIfNotPresent(weChat);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        pm.addIntentFilterForActivity(weChat, launcher);

        Screens screens = new Screens().visitorFrame().route("wbchaohua://login").tap("#protocol_check_box").tap("WeChat");
        // WeChat answers the app's login request with a login code
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = BaseResp.ErrCode.ERR_OK;
        resp.state = WXSDKHelper.APP_LOING_STATE;
        resp.code = "wx-code-1";
        Bundle extras = new Bundle();
        resp.toBundle(extras);
        screens.open(new Intent().setClassName(RuntimeEnvironment.getApplication(), WXEntryActivity.class.getName()).putExtras(extras));

        assertEquals(AccountActivity.class, screens.front().getClass());
        // the sign-in stand-in knows no WeChat account: its refusal shows on the login screen
        assertTrue(screens.visibleText(), screens.visibleText().contains("username or password is wrong"));
    }
}
